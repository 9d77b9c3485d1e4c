/*
 * Tests the settings activity one tab at a time. Each test clicks, drags or picks a colour in the
 * live views and checks the preference key that was written. It then resets the static
 * KeypadGreenUtils fields and calls loadPreferences to confirm the keyboard reads the same value
 * back. setUp builds the activity before clearing preferences, and the click helpers drain the
 * main looper after every click so that posted work has finished before any assertion.
 */
package com.taltarex.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pswm.multimedia.custom.keyboard.KeyboardSettingActivityGreen;
import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

/** The five tabs of the settings screen save what the keyboard loads back. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabsTest {

	/**
	 * The activity under test, built again by setUp for each test.
	 */
	KeyboardSettingActivityGreen act;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		defaults();
		act = Robolectric.buildActivity(KeyboardSettingActivityGreen.class).setup().get();
		prefs = KeypadGreenUtils.getPrefs(act);
		// Cleared after the activity is built, so each test starts from empty preferences whatever
		// was stored earlier.
		prefs.edit().clear().commit();
	}

	/**
	 * Each default is the opposite of what the tests save (caps on here and saved off, vibrate off
	 * here and saved on, progress 50 here and saved 35), so a passing reload shows the value came
	 * from preferences.
	 */
	static void defaults() {
		KeypadGreenUtils.isCapsOn = true;
		KeypadGreenUtils.isPreviewEnabled = true;
		KeypadGreenUtils.isVibrateOn = false;
		KeypadGreenUtils.SuggestionView = true;
		KeypadGreenUtils.isSoundOn = false;
		KeypadGreenUtils.progress = 50;
		KeypadGreenUtils.mFxVolume = 0.5f;
		KeypadGreenUtils.suggestiontextsize = 15;
		KeypadGreenUtils.swipeEnable = true;
		KeypadGreenUtils.swipeColorCode = -1;
		KeypadGreenUtils.textColorCode = Color.WHITE;
		KeypadGreenUtils.hintColorCode = Color.WHITE;
		KeypadGreenUtils.isColorCodeChange = false;
		KeypadGreenUtils.DynamicKeyboardHeight = -1;
		KeypadGreenUtils.DynamicKeyboardHeightLandScape = -1;
		KeypadGreenUtils.progressDefault = 1;
		KeypadGreenUtils.progressDefaultLand = 2;
	}

	/** What the keyboard sees: the fields reset, then loaded from the saved preferences. */
	void reload() {
		defaults();
		KeypadGreenUtils.loadPreferences(act);
	}

	/**
	 * Same steps as click; the separate name marks clicks on tab buttons.
	 */
	void tab(int buttonId) {
		act.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		act.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the progress and then calls onStopTrackingTouch on the registered listener, as lifting
	 * a finger would; the assertions after a drag expect the value to be saved by then.
	 */
	void drag(int id, int progress) {
		SeekBar bar = (SeekBar) act.findViewById(id);
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void generalTabSavesTheFourToggles() {
		click(R.id.checkBox1);
		click(R.id.checkBox2);
		click(R.id.checkBox3);
		click(R.id.checkBox5);
		assertFalse(prefs.getBoolean("capsEnable", true));
		assertFalse(prefs.getBoolean("prevEnable", true));
		assertTrue(prefs.getBoolean("vibrateEnable", false));
		assertFalse(prefs.getBoolean("suggestionEnable", true));
		reload();
		assertFalse(KeypadGreenUtils.isCapsOn);
		assertFalse(KeypadGreenUtils.isPreviewEnabled);
		assertTrue(KeypadGreenUtils.isVibrateOn);
		assertFalse(KeypadGreenUtils.SuggestionView);
	}

	@Test
	public void displayTabSavesHeightsAndSuggestionSize() {
		tab(R.id.tabDisplay);
		// After switching tabs the General tab's checkbox is no longer in the view tree.
		assertNull("one tab at a time", act.findViewById(R.id.checkBox1));
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		drag(R.id.seekBarHeight, 4);
		drag(R.id.seekBarLandHeight, 0);
		drag(R.id.seekBarTextSize, 8);
		// Expected pixel heights: at bar step 4 the portrait height is a third of the screen
		// height plus 160 dp, and at step 0 the landscape height is half the screen width minus 20
		// dp.
		int height = dm.heightPixels / 3 + KeypadGreenUtils.DpToPx(act, 160);
		int land = dm.widthPixels / 2 - KeypadGreenUtils.DpToPx(act, 20);
		assertEquals(height, prefs.getInt("keyboardHeight", 0));
		assertEquals(land, prefs.getInt("keyboardHeightLand", 0));
		// Text-size step 8 is saved as 18, so the saved size is not the raw bar step.
		assertEquals(18, prefs.getInt("suggetiontextsize", 0));
		reload();
		assertEquals(height, KeypadGreenUtils.DynamicKeyboardHeight);
		// The reload also restores the bar steps 4 and 0, which differ from the defaults 1 and 2.
		assertEquals(4, KeypadGreenUtils.progressDefault);
		assertEquals(land, KeypadGreenUtils.DynamicKeyboardHeightLandScape);
		assertEquals(0, KeypadGreenUtils.progressDefaultLand);
		assertEquals(18, KeypadGreenUtils.suggestiontextsize);
	}

	/** Opens the colour dialog with the button, sets R/G/B on its bars, presses OK or Cancel. */
	void pickColor(int buttonId, int r, int g, int b, int which) {
		click(buttonId);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The bars are looked up by tag on the dialog's decor view, so the dialog must tag them
		// Red, Green and Blue.
		View root = dialog.getWindow().getDecorView();
		((SeekBar) root.findViewWithTag("Red")).setProgress(r);
		((SeekBar) root.findViewWithTag("Green")).setProgress(g);
		((SeekBar) root.findViewWithTag("Blue")).setProgress(b);
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fontTabColourDialogSetsTextAndSuggestionColour() {
		tab(R.id.tabFont);
		pickColor(R.id.textColorBtn, 200, 10, 30, AlertDialog.BUTTON_POSITIVE);
		pickColor(R.id.ChngePreviewColorBtn, 0, 0, 255, AlertDialog.BUTTON_POSITIVE);
		// The third pick sets other values but closes with Cancel; the assertions show the saved
		// text colour is still the first pick's.
		pickColor(R.id.textColorBtn, 1, 2, 3, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Color.rgb(200, 10, 30), prefs.getInt("textColorCode", 0));
		assertTrue(prefs.getBoolean("isColorCodeChange", false));
		assertEquals(Color.BLUE, prefs.getInt("hintColorCode", 0));
		// The OK path also updates the static field right away, not only on reload.
		assertEquals(Color.rgb(200, 10, 30), KeypadGreenUtils.textColorCode);
		reload();
		assertEquals(Color.rgb(200, 10, 30), KeypadGreenUtils.textColorCode);
		assertEquals(Color.BLUE, KeypadGreenUtils.hintColorCode);
		assertTrue(KeypadGreenUtils.isColorCodeChange);
	}

	@Test
	public void soundTabSavesSoundAndVolume() {
		tab(R.id.tabSound);
		click(R.id.checkBox4);
		drag(R.id.seekBar1, 35);
		assertTrue(prefs.getBoolean("soundEnable", false));
		assertEquals(35, prefs.getInt("progress", 0));
		assertEquals(0.35f, prefs.getFloat("soundLevel", 0), 0.001f);
		reload();
		assertTrue(KeypadGreenUtils.isSoundOn);
		assertEquals(35, KeypadGreenUtils.progress);
		assertEquals(0.35f, KeypadGreenUtils.mFxVolume, 0.001f);
	}

	@Test
	public void swipeTabSavesSwipeAndGridColour() {
		tab(R.id.tabSwipe);
		// A single click turns swipe off, which the preference check below confirms.
		click(R.id.chkSwipe);
		click(R.id.swipeColorBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The colour grid is the first child of the dialog's content frame, and it offers 36
		// swatches.
		GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(36, grid.getAdapter().getCount());
		// Swatch 3 is rendered through the adapter so its background colour can be read and then
		// compared with the saved value.
		View swatch = grid.getAdapter().getView(3, null, grid);
		int shown = ((ColorDrawable) swatch.getBackground()).getColor();
		grid.performItemClick(swatch, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping a swatch saves its colour and dismisses the dialog.
		assertFalse(dialog.isShowing());
		assertFalse(prefs.getBoolean("swipeEnable", true));
		assertEquals(-5552196, shown);
		assertEquals(shown, prefs.getInt("swipeColorCode", 0));
		reload();
		assertFalse(KeypadGreenUtils.swipeEnable);
		assertEquals(shown, KeypadGreenUtils.swipeColorCode);
	}
}
