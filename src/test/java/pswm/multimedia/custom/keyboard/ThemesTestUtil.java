/*
 * Helpers for the theme tests. reset() points the theme folder into the app's cache and clears the
 * static theme flags. png() writes a 10 × 10 one-colour image and pixel() reads its centre back.
 * waitFor() polls a condition while running the main looper.
 */
package pswm.multimedia.custom.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the theme tests. */
public class ThemesTestUtil {

	public static Context reset() {
		Context ctx = RuntimeEnvironment.getApplication();
		// as built for Android 7 and later, where opening preferences world-readable throws
		ctx.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// Ends in a slash.
		KeypadGreenUtils.SDPATH = new File(ctx.getCacheDir(), "themes").getAbsolutePath() + "/";
		KeypadGreenUtils.isPhotoSet = KeypadGreenUtils.isLandScapePhotoSet = false;
		KeypadGreenUtils.ispotraitbgcolorchange = KeypadGreenUtils.islandscapebgcolorchange = false;
		KeypadGreenUtils.isStatic = false;
		KeypadGreenUtils.textColorCode = 0;
		KeypadGreenUtils.selectedOnlineThemeNo = KeypadGreenUtils.totalOnlineThemes = 0;
		return ctx;
	}

	public static void png(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	public static int pixel(File f) {
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		// For the 10 × 10 images from png() this is pixel (5, 5); a file that fails to decode,
		// such as a missing one, gives 0.
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	public static boolean waitFor(Callable<Boolean> done) throws Exception {
		// Up to 100 tries, each sleeping 50 ms of real time and advancing the looper by 250 ms:
		// about 5 s real and 25 s of looper time. It returns false rather than failing.
		for (int i = 0; i < 100; i++) {
			if (done.call())
				return true;
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
		}
		return false;
	}
}
