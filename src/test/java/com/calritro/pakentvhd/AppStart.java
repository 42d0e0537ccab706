/*
 * Drives the app under Robolectric from the splash through each screen it starts, polling for
 * about ten seconds, then reports the grid tiles of whichever screen it reached last.
 */
package com.calritro.pakentvhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example start (README): plays the host's part for the app. It launches SplashScreen, starts each
 * activity that the app asks for with its intent, lets the main looper run, and prints each screen it
 * reaches and the tiles that it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		System.out.println("screen: SplashScreen");
		// 100 ticks of 100 ms: the real sleep gives background loading threads time to finish, and
		// the looper advance runs the delayed and posted UI work.
		for (int tick = 0; tick < 100; tick++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Only one started intent is taken per tick, and the new activity becomes the one
			// watched, so later starts by earlier screens are not seen.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("screen: " + type.getSimpleName());
			}
		}
		// A last screen without this grid, or before its adapter is set, reports nothing.
		GridView grid = (GridView) screen.findViewById(R.id.grid);
		if (grid == null || grid.getAdapter() == null) {
			System.out.println("lists nothing yet");
			return;
		}
		// getChildCount counts only the tiles laid out, not every adapter item.
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView tile = (ImageView) grid.getChildAt(i).findViewById(R.id.grid_image);
			// A tile still drawn from icon_pending has not received its picture yet.
			boolean pending = shadowOf(tile.getDrawable()).getCreatedFromResId() == R.drawable.icon_pending;
			String picture = pending ? "picture pending" : "picture loaded";
			System.out.println("tile " + i + ": " + grid.getAdapter().getItem(i) + " (" + picture + ")");
		}
	}
}
