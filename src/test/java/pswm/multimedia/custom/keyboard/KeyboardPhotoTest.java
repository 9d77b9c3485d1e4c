/*
 * Tests the photo feature end to end. Home opens the chooser, which asks for a gallery image,
 * copies the returned file into mFileTemp and starts the crop screen for the chosen orientation.
 * Saving the crop writes the keyboard image for that orientation, deletes the temp file and
 * records the photo in preferences. The landscape case also checks the alarm it schedules, whose
 * service posts a notification that opens the chooser. reset clears preferences and the static
 * photo and height fields, so each test starts with no photo.
 */
package pswm.multimedia.custom.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Choose and crop a keyboard photo, and the photo reminder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardPhotoTest {

	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		KeypadGreenUtils.getPrefs(ctx).edit().clear().commit();
		KeypadGreenUtils.DynamicKeyboardHeight = -1;
		KeypadGreenUtils.DynamicKeyboardHeightLandScape = -1;
		KeypadGreenUtils.isPhotoSet = false;
		KeypadGreenUtils.isLandScapePhotoSet = false;
	}

	/** Home -> photo screen -> gallery result -> crop screen -> save; returns the saved file. */
	private File chooseCropAndSave(boolean landscape) throws Exception {
		Activity home = Robolectric.buildActivity(StartHomeActivityGreen.class).setup().get();
		home.findViewById(R.id.btnHomePhoto).performClick();
		Activity choose = Robolectric.buildActivity(ChooseKeypadImageActivityGreen.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		choose.findViewById(landscape ? R.id.btnLandscapePhoto : R.id.btnPortraitPhoto).performClick();
		Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
		assertEquals("image/*", pick.getType());

		// A 400x300 solid red PNG serves as the gallery pick, so any cropped region is still red,
		// which the centre-pixel check relies on.
		File photo = new File(ctx.getCacheDir(), "gallery.png");
		Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		src.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Equal lengths show the chooser copied the picked file into mFileTemp before starting the
		// crop.
		assertEquals(photo.length(), ChooseKeypadImageActivityGreen.mFileTemp.length());

		Intent cropIntent = shadowOf(choose).getNextStartedActivityForResult().intent;
		assertEquals(ImageCropActivityGreen.class.getName(), cropIntent.getComponent().getClassName());
		// The default here is the opposite of the expected value, so this passes only if flg is
		// present and matches the orientation.
		assertEquals(landscape, cropIntent.getBooleanExtra("flg", !landscape));
		Activity crop = Robolectric.buildActivity(ImageCropActivityGreen.class, cropIntent).setup().get();
		shadowOf(crop.getMainLooper()).idle();
		crop.findViewById(R.id.save_btn).performClick();
		// Saving finishes the crop screen only after work that is still running when the click
		// returns, so the loop sleeps and advances the looper clock up to 100 times, about 5 s.
		for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(crop.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(crop.isFinishing());
		assertFalse(ChooseKeypadImageActivityGreen.mFileTemp.exists());
		return new File(ctx.getFilesDir(), landscape ? "keyboard_image_land.png" : "keyboard_image.png");
	}

	@Test
	public void galleryPhotoIsCroppedAndSavedAtKeyboardSize() throws Exception {
		File saved = chooseCropAndSave(false);
		Bitmap bmp = BitmapFactory.decodeFile(saved.getAbsolutePath());
		assertNotNull(bmp);
		// The saved image has keyboard width w and height DynamicKeyboardHeight; the height cannot
		// be the -1 that reset left, so the flow set it.
		assertEquals(KeypadGreenUtils.w, bmp.getWidth());
		assertEquals(KeypadGreenUtils.DynamicKeyboardHeight, bmp.getHeight());
		assertEquals(Color.RED, bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2));
		assertTrue(KeypadGreenUtils.isPhotoSet);
		assertTrue(KeypadGreenUtils.getPrefs(ctx).getBoolean("isPhotoSet", false));
		assertTrue(KeypadGreenUtils.getPrefs(ctx).contains("CurrentMiliSeconds"));
	}

	@Test
	public void cropAlarmStartsReminderThatOpensPhotoScreen() throws Exception {
		assertTrue(chooseCropAndSave(true).exists());
		assertTrue(KeypadGreenUtils.getPrefs(ctx).getBoolean("isLandScapePhotoSet", false));
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// The alarm's operation must be a service PendingIntent aimed at ShowPhotoNotification.
		PendingIntent op = shadowOf(am).getNextScheduledAlarm().operation;
		assertTrue(shadowOf(op).isServiceIntent());
		Intent alarmIntent = shadowOf(op).getSavedIntent();
		assertEquals(ShowPhotoNotification.class.getName(), alarmIntent.getComponent().getClassName());

		ServiceController<ShowPhotoNotification> sc = Robolectric
				.buildService(ShowPhotoNotification.class, alarmIntent).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(ChooseKeypadImageActivityGreen.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
	}
}
