/*
 * Robolectric tests of the online theme tab against a local ThemeServer. Each test points SDPATH
 * at a fresh temporary folder and clears the static downloaded-name list, so no state leaks from
 * one test to the next. The tests check that the tab lists only server themes not already on disk,
 * and that tapping a theme unzips it, records it in memory and in preferences, and returns home.
 * They also check that category image URLs reach an activity implementing onListDataLoad, and that
 * without a network the tab shows a toast and requests nothing. waitFor bridges the real network
 * threads and the paused main looper.
 */
package com.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;
import pswm.multimedia.custom.keyboard.StartHomeActivityGreen;
import pswm.multimedia.custom.keyboard.ThemeName;
import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ThemeServer server;

	@Before
	public void setUp() throws Exception {
		// Every test writes themes to its own empty temporary folder.
		KeypadGreenUtils.SDPATH = tmp.newFolder("themes").getPath() + "/";
		// The static list survives between tests, so it is cleared.
		ThemeName.allthemeName.clear();
		// The server listens on the port given by the http.proxyPort system property.
		server = ThemeServer.start(Integer.getInteger("http.proxyPort"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times. Each round sleeps 50ms of real time for the network threads and
		// advances the main looper by 250ms, so the wait lasts about 10 seconds before the final
		// assert.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	ListThemeActivityGreen openOnlineTab() throws Exception {
		final ListThemeActivityGreen act = Robolectric.buildActivity(ListThemeActivityGreen.class).setup().get();
		act.findViewById(R.id.btnOnline).performClick();
		return act;
	}

	@Test
	public void onlineTabListsServerThemesNotYetDownloaded() throws Exception {
		// A local "forest" folder makes that server theme count as downloaded, leaving only Ocean
		// and Sunset. The wait also covers the second thumbnail loading.
		new File(KeypadGreenUtils.SDPATH, "forest").mkdirs();
		final GridView gv = (GridView) openOnlineTab().findViewById(R.id.gridView1);
		waitFor(() -> gv.getAdapter() != null && gv.getChildCount() == 2
				&& ((ImageView) gv.getChildAt(1).findViewById(R.id.imageView1)).getDrawable() != null);
		assertEquals("Ocean", ((TextView) gv.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		assertEquals("Sunset", ((TextView) gv.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void tappingAThemeDownloadsUnzipsRecordsItAndGoesHome() throws Exception {
		final ListThemeActivityGreen act = openOnlineTab();
		final GridView gv = (GridView) act.findViewById(R.id.gridView1);
		// No folder exists here, so all three server themes are listed; position 1 is the one the
		// checks below expect to be Ocean.
		waitFor(() -> gv.getChildCount() == 3);
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		final File bg = new File(KeypadGreenUtils.SDPATH, "ocean/theme0/background.png");
		waitFor(() -> ThemeName.allthemeName.contains("Ocean"));
		// The unzipped background must match the server's stub file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/themes-data/ocean/theme0/background.png").toPath()),
				Files.readAllBytes(bg.toPath()));
		// After the download: the theme's png exists, its two thumbnails are unpacked, the zip is
		// deleted and the name is saved in preferences.
		assertTrue(new File(KeypadGreenUtils.SDPATH, "ocean/ocean.png").length() > 0);
		assertEquals(2, new File(KeypadGreenUtils.SDPATH, "ocean/themethumb").list().length);
		assertFalse(new File(KeypadGreenUtils.SDPATH, "Ocean.zip").exists());
		assertTrue(KeypadGreenUtils.getPrefs(act).getStringSet("allthemeName", null).contains("Ocean"));
		assertEquals(StartHomeActivityGreen.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A bare activity that records the URLs passed to onlistLoaded(String[]).
	 */
	public static class UrlListActivity extends Activity implements onListDataLoad {
		String[] paths;

		public void onlistLoaded(String[] paths) {
			this.paths = paths;
		}

		public void onlistLoaded(ArrayList<OnlineKeypadThemeModel> paths) {
		}

		public void isInternetAvailable(boolean isAvailble) {
		}
	}

	@Test
	public void categoryUrlsReachTheCallingActivity() throws Exception {
		final UrlListActivity act = Robolectric.buildActivity(UrlListActivity.class).setup().get();
		// Asks for the image URLs of the sunset category's themethumb folder.
		new PrefetchDataGet(act, "sunset", "themethumb").execute();
		waitFor(() -> act.paths != null);
		assertArrayEquals(new String[] { "http://themes.example/sunset/themethumb/1.png",
				"http://themes.example/sunset/themethumb/2.png" }, act.paths);
	}

	@Test
	public void withoutNetworkTheOnlineTabSaysSoAndAsksNothing() throws Exception {
		Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		// Without an active network the tab must stop before making any request.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final GridView gv = (GridView) openOnlineTab().findViewById(R.id.gridView1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("No internet"));
		// No adapter means no list was ever loaded.
		assertNull(gv.getAdapter());
	}
}
