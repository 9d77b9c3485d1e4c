/*
 * Robolectric tests for the theme list grid. The first test puts one downloaded theme on disk and
 * marks Glass as applied. It then checks that the bundled themes come first, that only the applied
 * one shows a check, and that tapping a bundled or a downloaded theme opens the matching apply
 * screen with the right extra. The second test queues AsyncTask runs instead of executing them, so
 * the list loads can be finished at chosen moments. It shows that activity restarts during a load
 * neither empty the grid nor list a theme twice.
 */
package com.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pswm.multimedia.custom.keyboard.ApplyDownloadedSingleThemeActivityGreen;
import pswm.multimedia.custom.keyboard.ApplySingleThemeActivityGreen;
import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;
import pswm.multimedia.custom.keyboard.ThemesTestUtil;

@RunWith(RobolectricTestRunner.class)
public class ListThemeActivityGreenTest {

	@Test
	public void listsBundledThenDownloadedThemesAndOpensApplyScreen() throws Exception {
		Context ctx = ThemesTestUtil.reset();
		// One downloaded theme: a png inside a folder under SDPATH.
		File blue = new File(KeypadGreenUtils.SDPATH + "blue/blue.png");
		ThemesTestUtil.png(blue, 0xff0000ff);
		// Marks the second bundled theme as the applied one.
		KeypadGreenUtils.getPrefs(ctx).edit().putString("folderName", "1glass").commit();

		final ListThemeActivityGreen act = Robolectric.buildActivity(ListThemeActivityGreen.class).setup().get();
		final GridView gv = (GridView) act.findViewById(R.id.gridView1);
		ThemesTestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gv.getAdapter() != null && gv.isEnabled();
			}
		});

		// The three bundled themes first, then the downloaded one.
		String[] names = { "Clouds", "Glass", "Diwali", "Blue" };
		assertEquals(names.length, gv.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = gv.getAdapter().getView(i, null, gv);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.textView1)).getText().toString());
			// Only the applied theme, at position 1, shows its check.
			assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.checkbox).getVisibility());
		}
		// Row 1 is built again after the downloaded rows, to show that its check does not depend
		// on the order rows are built.
		View glass = gv.getAdapter().getView(1, null, gv);
		assertEquals("still checked after a downloaded row", View.VISIBLE,
				glass.findViewById(R.id.checkbox).getVisibility());

		gv.performItemClick(null, 1, 1);
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(ApplySingleThemeActivityGreen.class.getName(), it.getComponent().getClassName());
		// A bundled theme is passed as its folder name plus ".png".
		assertEquals("1glass.png", it.getStringExtra("folderName"));

		gv.performItemClick(null, 3, 3);
		it = shadowOf(act).getNextStartedActivity();
		assertEquals(ApplyDownloadedSingleThemeActivityGreen.class.getName(), it.getComponent().getClassName());
		// A downloaded theme is passed as the path of its png.
		assertEquals(blue.getAbsolutePath(), it.getStringExtra("packName"));
	}

	@Test
	public void restartsWhileTheListLoadsKeepTheShownListAndShowEachThemeOnce() {
		ThemesTestUtil.reset();
		final ArrayList<Runnable> loads = new ArrayList<Runnable>();
		// Every AsyncTask run is queued in loads instead of executed.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<ListThemeActivityGreen> c = Robolectric.buildActivity(ListThemeActivityGreen.class).setup();
		GridView gv = (GridView) c.get().findViewById(R.id.gridView1);
		runAll(loads);
		assertEquals(3, gv.getAdapter().getCount());

		// Two restarts queue more loads; the grid keeps its three rows before and after those
		// loads finish.
		c.pause().stop().restart().start().resume();
		c.pause().stop().restart().start().resume();
		assertEquals(3, gv.getAdapter().getCount());
		runAll(loads);
		assertEquals(3, gv.getAdapter().getCount());
	}

	static void runAll(ArrayList<Runnable> loads) {
		// Runs queued loads in order, including any queued while running, then idles the main
		// looper so their results are posted.
		while (!loads.isEmpty())
			loads.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
