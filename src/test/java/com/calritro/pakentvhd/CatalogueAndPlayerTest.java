/*
 * Runs the app's screens under Robolectric against a local HTTP server started fresh for each test
 * on a free loopback port, with Config's lookup address pointed at it and the static catalogue and
 * keys cleared first. Screens load on background threads, so tests alternate real sleeps with
 * advancing the main looper until the expected view state appears. The tests follow the catalogue
 * from lookup to grid tiles, pictures through the loader's disk file, a category click into the
 * channel list, and a channel into the player, which the server either prepares or refuses.
 */
package com.calritro.pakentvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The catalogue, its tiles, a category and the player, each run against its own server stand-in with
 * the sample catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueAndPlayerTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; base is built from the port actually bound.
		server = StandInServer.start(0, "stubs/catalogue.xml");
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Config and m_TVGroups are static, so every test resets them here; otherwise values from
		// an earlier test would carry over.
		Config.LOOKUP_URL = base + "/top/androiddomain.php";
		Config.VALUE = 0;
		Config.URL = Config.PASSWORD = Config.USER_AGENT = null;
		PakEntertainment.m_TVGroups = null;
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Lets the main looper run until the condition holds, for 10 s at the most. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Returns quietly on timeout, after about 10 s, so each caller asserts the condition again
		// afterwards.
		for (int tick = 0; tick < 100 && !done.getAsBoolean(); tick++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static PakEntertainment loadCatalogue() throws InterruptedException {
		PakEntertainment screen = Robolectric.buildActivity(PakEntertainment.class).setup().get();
		View spinner = screen.findViewById(R.id.ChannnelLoader);
		// The spinner stops being visible when loading has finished, whether it succeeded or not.
		waitFor(() -> spinner.getVisibility() != View.VISIBLE);
		return screen;
	}

	private static boolean showsFetchedPicture(ImageView view) {
		// The server's pictures are 32 pixels wide, icon_pending 48.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 32;
	}

	@Test
	public void theCatalogueBecomesOneTilePerCategory() throws Exception {
		PakEntertainment screen = loadCatalogue();
		// m_name of a group and m_title of a channel hold picture URLs, as the assertions below
		// show.
		ArrayList<Group> groups = PakEntertainment.m_TVGroups;
		assertEquals(3, groups.size());
		// The entry without a programURL is skipped, its group kept.
		assertEquals(base + "/images/sports.png", groups.get(0).m_name);
		assertEquals(1, groups.get(0).m_channels.size());
		// "NEWS" joins "news", whose first spelling stays.
		assertEquals(base + "/images/news.png", groups.get(1).m_name);
		assertEquals(2, groups.get(1).m_channels.size());
		// The second channel of the news group, with its stream and order taken from the
		// catalogue.
		Channel channel = groups.get(1).m_channels.get(1);
		assertEquals(base + "/images/news-two.png", channel.m_title);
		assertEquals(base + "/live/news-two.m3u8?token=", channel.m_stream);
		assertEquals("4", channel.m_order);
		// These statics are filled from the keys answer during loading: the token address, a
		// nonzero Value, a password and the agent.
		assertEquals(base + "/stream/token.php", Config.URL);
		assertTrue(Config.VALUE != 0 && Config.PASSWORD.length() > 0);
		assertTrue(Config.USER_AGENT.startsWith("StandInPlayer/"));
		assertEquals(3, ((GridView) screen.findViewById(R.id.grid)).getAdapter().getCount());
		assertTrue(screen.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void anUnansweredLookupLeavesTheSpinnerUpAndNoTiles() throws Exception {
		// The server answers 404 for this path, so the lookup fails.
		Config.LOOKUP_URL = base + "/top/missing.php";
		PakEntertainment screen = Robolectric.buildActivity(PakEntertainment.class).setup().get();
		// Waits a fixed 1.5 s, because a failed lookup changes no view that could be waited for.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ChannnelLoader).getVisibility());
		assertNull(((GridView) screen.findViewById(R.id.grid)).getAdapter());
		assertNull(Config.URL);
	}

	@Test
	public void aTileShowsThePendingIconThenThePictureWhichThenComesFromDisk() throws Exception {
		PakEntertainment screen = loadCatalogue();
		GridView grid = (GridView) screen.findViewById(R.id.grid);
		// Builds a fresh tile for the third group outside the grid's layout, so it starts with the
		// pending icon.
		ImageView tile = (ImageView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.grid_image);
		assertEquals(R.drawable.icon_pending, shadowOf(tile.getDrawable()).getCreatedFromResId());
		waitFor(() -> showsFetchedPicture(tile));
		assertTrue(showsFetchedPicture(tile));

		// With the server stopped, the second load can only come from the file written by the
		// first.
		server.stop(0);
		ImageView again = new ImageView(screen);
		// The folder must match the one the grid's loader writes to; with a new loader the memory
		// map is empty, so a mismatch would leave the view on the stub.
		new ImageLoader(screen, "pak_entertainment/images/", R.drawable.icon_pending)
				.DisplayImage(PakEntertainment.m_TVGroups.get(2).m_name, again);
		waitFor(() -> showsFetchedPicture(again));
		assertTrue(showsFetchedPicture(again));
	}

	@Test
	public void aTappedCategoryListsItsChannelsAndATappedChannelOpensThePlayer() throws Exception {
		PakEntertainment screen = loadCatalogue();
		((GridView) screen.findViewById(R.id.grid)).performItemClick(null, 1, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(SubChannelList.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra(Config.CHANNELNO, -1));

		SubChannelList list = Robolectric.buildActivity(SubChannelList.class, open).setup().get();
		GridView channels = (GridView) list.findViewById(R.id.gridchannel);
		assertEquals(2, channels.getAdapter().getCount());
		// Position 1 in the list is news-two, whose stream address becomes the player's "url"
		// extra.
		channels.performItemClick(null, 1, 0);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(base + "/live/news-two.m3u8?token=", play.getStringExtra("url"));
	}

	private static ShowVideo play(String stream) {
		Intent intent = new Intent().putExtra("url", stream);
		return Robolectric.buildActivity(ShowVideo.class, intent).setup().get();
	}

	@Test
	public void aChannelPlaysOnTheTokenThatTheServerIssued() throws Exception {
		loadCatalogue();
		// The first news channel's stream, which ends in "token=".
		ShowVideo player = play(PakEntertainment.m_TVGroups.get(1).m_channels.get(0).m_stream);
		View load = player.findViewById(R.id.load);
		// The load view goes away once the player reports the stream prepared.
		waitFor(() -> load.getVisibility() == View.GONE);
		assertEquals(View.GONE, load.getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.empty).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.myVideo).getVisibility());
	}

	@Test
	public void aRefusedStreamSaysItCannotPlay() throws Exception {
		loadCatalogue();
		// The server reads only a token= query parameter, so this address always gets 403 and the
		// player's error path runs.
		ShowVideo player = play(base + "/live/news-one.m3u8?code=");
		TextView empty = (TextView) player.findViewById(R.id.empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("Unable to play this channel.", empty.getText().toString());
		assertEquals(View.GONE, player.findViewById(R.id.myVideo).getVisibility());
	}

	@Test
	public void theGroupAdapterGivesOneChannelimageRowPerGroup() throws Exception {
		PakEntertainment screen = loadCatalogue();
		GroupAdapter adapter = new GroupAdapter(screen, PakEntertainment.m_TVGroups, 0);
		assertEquals(3, adapter.getCount());
		// A null parent is accepted, and each row is a bare ImageView.
		assertTrue(adapter.getView(0, null, null) instanceof ImageView);
	}
}
