/*
 * Runs the theme-change broadcast in two phases. In the first, bundled mode, one broadcast steps
 * the saved theme from 2 to 3 and writes a new keyboard background. In the second, downloaded-pack
 * mode, each alarm-flagged broadcast moves to the next theme in the pack and takes its text colour
 * from that theme's colorcode.png. The two phases share the preferences and the static fields on
 * KeypadGreenUtils, which the test sets directly before the second phase.
 */
package com.rentavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.SimpleGreenIME;
import pswm.multimedia.custom.keyboard.ThemesTestUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyThemeSelectReceiverTest {

	@Test
	public void movesToNextBundledAndNextDownloadedTheme() throws Exception {
		Context ctx = ThemesTestUtil.reset();
		SharedPreferences p = KeypadGreenUtils.getPrefs(ctx);
		// With isAllRepeat true the receiver uses the bundled list, and theme 2 in folder 1glass
		// is the starting point, so one broadcast should land on theme 3.
		p.edit().putInt("theme_no", 2).putInt("folderPosition", 1).putString("folderName", "1glass")
				.putBoolean("isAllRepeat", true).commit();
		ctx.sendBroadcast(new Intent("KEYBOARD_THEME_CHANGED"));
		final File port = new File(ctx.getFilesDir(), "keyboard_image.png");
		// The background file shows up some time after sendBroadcast returns, so the test polls
		// the saved file's pixel until it matches rather than asserting once.
		assertTrue(ThemesTestUtil.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ThemesTestUtil.pixel(port) == 0xffa5d6a7; // background/10.png = "glass 4.png"
			}
		}));
		assertEquals(3, p.getInt("theme_no", 0));
		// tmpPos holds the background index the receiver chose, and the text colour is read from
		// the same index, 10, of char_colorCodes.
		assertEquals(10, p.getInt("tmpPos", 0));
		assertEquals(SimpleGreenIME.char_colorCodes[10], KeypadGreenUtils.textColorCode);

		String pack = KeypadGreenUtils.SDPATH + "blue";
		ThemesTestUtil.png(new File(pack, "theme0/colorcode.png"), 0xff9c27b0);
		ThemesTestUtil.png(new File(pack, "theme1/colorcode.png"), 0xff4caf50);
		KeypadGreenUtils.onlineSelectedThemePackageName = pack;
		KeypadGreenUtils.totalOnlineThemes = 2;
		// Turning isAllRepeat off sends the next broadcasts to the downloaded pack set up just
		// above.
		p.edit().putBoolean("isAllRepeat", false).commit();
		int[] expected = { 0xff4caf50, 0xff9c27b0 };
		for (int i = 0; i < 2; i++) {
			ctx.sendBroadcast(new Intent("KEYBOARD_THEME_CHANGED").putExtra("isOnline", true)
					.putExtra("fromAlarm", true));
			shadowOf(Looper.getMainLooper()).idle();
			// With two themes the index wraps, going from 0 to 1 and then back to 0, so the
			// expected colours run theme1 first and then theme0.
			assertEquals((i + 1) % 2, p.getInt("onlineSelectedThemeNo", -1));
			assertEquals(expected[i], p.getInt("textColorCode", 0));
		}
	}
}
