/*
 * Checks the splash screen's two outcomes: with a network it starts PakEntertainment after its
 * delay, and without one it shows a toast and starts nothing.
 */
package com.calritro.pakentvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/** Lets the main looper run through the splash's 2 s and beyond, until an activity is started. */
	private Intent nextStartedAfterSplash(SplashScreen splash) throws InterruptedException {
		Intent next = null;
		// Up to 40 ticks of 100 ms; it returns null if nothing was started in that time, which the
		// offline test relies on.
		for (int tick = 0; tick < 40 && next == null; tick++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void onlineTheSplashOpensTheCategories() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = nextStartedAfterSplash(splash);
		assertEquals(PakEntertainment.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offlineTheSplashSaysSoAndOpensNothing() throws Exception {
		// The activity is only created here, not set up, so the network can be cleared before the
		// splash checks it.
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
		SplashScreen splash = controller.get();
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Wi-Fi, mobile and the active network are all cleared, so none is reported as connected.
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setActiveNetworkInfo(null);
		// setup runs the lifecycle, where the splash checks the network and shows its toast.
		controller.setup();
		assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
		// Waits the full 4 s; null means no activity was started.
		assertNull(nextStartedAfterSplash(splash));
	}
}
