/*
 * Builds a one-theme downloaded pack on disk, opens the apply screen on it and presses Apply. It
 * then waits until the pack is recorded as the selected online theme and both orientation
 * backgrounds match theme0/background.png. The packName extra names a file inside the pack, while
 * the saved packName is the pack folder. The screen is already finishing when the wait ends, and
 * the text colour comes from theme0/colorcode.png.
 */
package pswm.multimedia.custom.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyDownloadedSingleThemeActivityGreenTest {

	@Test
	public void applySendsThemeChangeThatTheReceiverRecords() throws Exception {
		Context ctx = ThemesTestUtil.reset();
		final String pack = KeypadGreenUtils.SDPATH + "blue";
		// The thumbnail feeds the preview image checked below, colorcode.png gives the text colour
		// and background.png gives the keyboard background.
		ThemesTestUtil.png(new File(pack, "themethumb/thumb 1.png"), 0xff2196f3);
		ThemesTestUtil.png(new File(pack, "theme0/colorcode.png"), 0xffffeb3b);
		ThemesTestUtil.png(new File(pack, "theme0/background.png"), 0xff0d47a1);

		Intent it = new Intent(ctx, ApplyDownloadedSingleThemeActivityGreen.class)
				.putExtra("packName", pack + "/blue.png");
		Activity a = Robolectric.buildActivity(ApplyDownloadedSingleThemeActivityGreen.class, it).setup().get();
		assertNotNull(((ImageView) a.findViewById(R.id.ivTheme)).getDrawable());

		a.findViewById(R.id.ApplyTheme).performClick();
		final File port = new File(ctx.getFilesDir(), "keyboard_image.png");
		final File land = new File(ctx.getFilesDir(), "keyboard_image_land.png");
		// The result appears only after performClick returns, so the test polls until all three
		// conditions hold at once.
		assertTrue(ThemesTestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pack.equals(KeypadGreenUtils.onlineSelectedThemePackageName)
						&& ThemesTestUtil.pixel(port) == 0xff0d47a1 && ThemesTestUtil.pixel(land) == 0xff0d47a1;
			}
		}));

		assertTrue(a.isFinishing());
		assertEquals(pack, KeypadGreenUtils.getPrefs(ctx).getString("packName", null));
		assertTrue(KeypadGreenUtils.getPrefs(ctx).getBoolean("onlineThemeSelected", false));
		assertEquals(0xffffeb3b, KeypadGreenUtils.textColorCode);
	}
}
