/*
 * Starts at the launcher splash, which loads saved settings and after a delay opens home, whose
 * six buttons each start one screen. It then tests the keyboard set-up screen in three states,
 * driven by the enabled input-method list and the default input-method setting. When the keyboard
 * is not enabled, Enable opens system settings and a polling receiver brings the screen back once
 * it is enabled. When enabled but not default, Switch shows the picker, and leaving the screen
 * posts a reminder. When enabled and default, the screen finishes with RESULT_OK and the reminder
 * is removed.
 */
package pswm.multimedia.custom.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.online.ListThemeActivityGreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/** Launch, home, and the keyboard set-up screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchAndSetupTest.PickerShadow.class)
public class LaunchAndSetupTest {

	/**
	 * Overrides showInputMethodPicker so the test can see it was called; pickerShown is static and
	 * reset before each test.
	 */
	@Implements(InputMethodManager.class)
	public static class PickerShadow extends ShadowInputMethodManager {
		static boolean pickerShown;

		@Implementation
		protected void showInputMethodPicker() {
			pickerShown = true;
		}
	}

	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		KeypadGreenUtils.getPrefs(ctx).edit().clear().commit();
		KeypadGreenUtils.fontStyle = 0;
		// A fresh daemon timer for each test, cancelled in stopTimer, so tasks scheduled on it do
		// not run past the test.
		KeypadGreenUtils.timer = new Timer(true);
		PickerShadow.pickerShown = false;
	}

	@After
	public void stopTimer() {
		KeypadGreenUtils.timer.cancel();
	}

	@Test
	public void launcherLoadsSettingsAndHomeOpensEachScreen() {
		// Saving fontStyle 7 beforehand shows that the splash loads preferences into the static
		// fields while it is created.
		KeypadGreenUtils.getPrefs(ctx).edit().putInt("fontStyle", 7).commit();
		Activity splash = Robolectric.buildActivity(SplashScreenActivityGreen.class).setup().get();
		assertEquals(7, KeypadGreenUtils.fontStyle);
		// The splash hands off to home only after its delay, and advancing 2 s of looper time
		// triggers the hand-off.
		shadowOf(splash.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(StartHomeActivityGreen.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity a = Robolectric.buildActivity(StartHomeActivityGreen.class, home).setup().get();
		int[] ids = { R.id.btnHomeSetKeyboard, R.id.btnHomeThemes, R.id.btnHomePhoto,
				R.id.btnHomeSettings, R.id.btnHomeFonts, R.id.btnHomeLangs };
		Class<?>[] screens = { SetKeypadKeyBoardActivityGreen.class, ListThemeActivityGreen.class,
				ChooseKeypadImageActivityGreen.class, KeyboardSettingActivityGreen.class,
				FontLoadActivityGreen.class, LangLoadActivityGreen.class };
		for (int i = 0; i < ids.length; i++) {
			assertTrue(a.findViewById(ids[i]).performClick());
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Home opens the font screen with fontflg false; the default true makes the check fail
			// if the extra is missing.
			if (screens[i] == FontLoadActivityGreen.class)
				assertFalse(next.getExtras().getBoolean("fontflg", true));
		}
	}

	/**
	 * The enabled list always holds another keyboard, plus this one when enabled is true; the
	 * default setting names either this package's SimpleGreenIME or the other keyboard.
	 */
	private void setIme(boolean enabled, boolean isDefault) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodInfo mine = new InputMethodInfo(ctx.getPackageName(), SimpleGreenIME.class.getName(),
				"Photo Keyboard", KeyboardSettingActivityGreen.class.getName());
		InputMethodInfo other = new InputMethodInfo("com.example.latin", "com.example.latin.LatinIME",
				"Latin", null);
		shadowOf(imm).setEnabledInputMethodInfoList(enabled ? Arrays.asList(other, mine) : Arrays.asList(other));
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				isDefault ? ctx.getPackageName() + "/.SimpleGreenIME" : "com.example.latin/.LatinIME");
	}

	@Test
	public void notEnabled_enableOpensSettingsAndReceiverBringsScreenBack() throws Exception {
		setIme(false, false);
		SetKeypadKeyBoardActivityGreen a = Robolectric.buildActivity(SetKeypadKeyBoardActivityGreen.class)
				.setup().get();
		View enable = a.findViewById(R.id.btnEnableKeyboard);
		assertEquals(View.VISIBLE, enable.getVisibility());
		assertTrue(enable.isEnabled());
		enable.performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
				shadowOf(a).getNextStartedActivity().getAction());

		// The sleep lets the receiver poll while the keyboard is still disabled, and no activity
		// may start during that time.
		Thread.sleep(800); // the receiver polls while the keyboard is still off
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		setIme(true, false);
		Intent back = null;
		// Up to 40 tries of 50 ms, about 2 s, for the receiver to notice the change.
		for (int i = 0; i < 40 && back == null; i++) {
			Thread.sleep(50);
			back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(back);
		assertEquals(SetKeypadKeyBoardActivityGreen.class.getName(), back.getComponent().getClassName());
		// REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
		// new one.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		// cancel() must return false here, meaning there was nothing left to cancel.
		assertFalse("receiver stops once enabled", a.imchange.cancel());
	}

	@Test
	public void enabledNotDefault_switchShowsPickerAndLeavingPostsReminder() {
		setIme(true, false);
		ActivityController<SetKeypadKeyBoardActivityGreen> c = Robolectric
				.buildActivity(SetKeypadKeyBoardActivityGreen.class).setup();
		// The buttons are checked only after the controller delivers window focus.
		c.windowFocusChanged(true);
		View sw = c.get().findViewById(R.id.btnSetKeyboard);
		assertEquals(View.VISIBLE, sw.getVisibility());
		assertTrue(sw.isEnabled());
		sw.performClick();
		assertTrue(PickerShadow.pickerShown);

		// Stopping the screen while the keyboard is not yet default posts the reminder, and its
		// tap target is the splash screen.
		c.pause().stop();
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(KeypadGreenUtils.NOTIFICATION_ID);
		assertNotNull(n);
		assertEquals(SplashScreenActivityGreen.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void enabledAndDefault_finishesOkAndRemovesReminder() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// A reminder is posted first so the test can see the screen remove it.
		nm.notify(KeypadGreenUtils.NOTIFICATION_ID, new Notification());
		setIme(true, true);
		ActivityController<SetKeypadKeyBoardActivityGreen> c = Robolectric
				.buildActivity(SetKeypadKeyBoardActivityGreen.class).setup();
		c.windowFocusChanged(true);
		assertTrue(c.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
		c.pause().stop();
		assertNull(shadowOf(nm).getNotification(KeypadGreenUtils.NOTIFICATION_ID));
	}
}
