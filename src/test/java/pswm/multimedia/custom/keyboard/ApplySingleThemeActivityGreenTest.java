/*
 * Tests the bundled-theme apply screen. Pressing Apply writes the chosen theme's background to the
 * portrait and landscape image files and records the theme in preferences. When the user has their
 * own photo set, a dialog decides whether the portrait file is replaced. The overflow popup offers
 * share and rate on both apply screens. setUp resets shared state through ThemesTestUtil and
 * builds the theme list activity before each test.
 */
package pswm.multimedia.custom.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.online.ListThemeActivityGreen;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplySingleThemeActivityGreenTest {

	Context ctx;
	File port, land;

	@Before
	public void setUp() {
		ctx = ThemesTestUtil.reset();
		port = new File(ctx.getFilesDir(), "keyboard_image.png");
		land = new File(ctx.getFilesDir(), "keyboard_image_land.png");
		Robolectric.buildActivity(ListThemeActivityGreen.class).setup();
	}

	/**
	 * The folderName extra carries the name with .png added, while the folderName saved on apply
	 * is stored without it.
	 */
	Activity open(String folder, int position) {
		Intent it = new Intent(ctx, ApplySingleThemeActivityGreen.class);
		it.putExtra("folderName", folder + ".png").putExtra("folderPosition", position);
		return Robolectric.buildActivity(ApplySingleThemeActivityGreen.class, it).setup().get();
	}

	@Test
	public void applyWritesBothBackgroundsAndSavesTheme() {
		Activity a = open("1glass", 1);
		assertEquals("Glass Theme", ((TextView) a.findViewById(R.id.keyboardstyletext)).getText().toString());
		// Unlike the downloaded-pack screen, both files are written by the time performClick
		// returns, so no polling is needed.
		a.findViewById(R.id.ApplyTheme).performClick();

		assertTrue(a.isFinishing());
		assertEquals(0xff80cbc4, ThemesTestUtil.pixel(port)); // background/7.png
		assertEquals(0xff80cbc4, ThemesTestUtil.pixel(land));
		SharedPreferences p = KeypadGreenUtils.getPrefs(ctx);
		assertEquals("1glass", p.getString("folderName", null));
		assertEquals("1glass/glass 1.png", p.getString("selectedTheme", null));
		// The text colour comes from the same index, 7, as the background file.
		assertEquals(SimpleGreenIME.char_colorCodes[7], p.getInt("textColorCode", 0));
		assertFalse(p.getBoolean("onlineThemeSelected", true));
	}

	@Test
	public void ownPhotoQuestionDecidesWhichOrientationsChange() {
		// With a photo set, Apply asks first; Cancel leaves the portrait file unwritten but still
		// writes the landscape one, and isPhotoSet stays true.
		KeypadGreenUtils.isPhotoSet = true;
		open("1glass", 1).findViewById(R.id.ApplyTheme).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(port.exists());
		assertTrue(land.exists());
		assertTrue(KeypadGreenUtils.isPhotoSet);

		open("2diwali", 2).findViewById(R.id.ApplyTheme).performClick();
		// OK replaces both files and clears isPhotoSet.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xffffb74d, ThemesTestUtil.pixel(port)); // background/14.png
		assertEquals(0xffffb74d, ThemesTestUtil.pixel(land));
		assertFalse(KeypadGreenUtils.isPhotoSet);
	}

	@Test
	public void popupSharesAndRates() {
		Intent pack = new Intent(ctx, ApplyDownloadedSingleThemeActivityGreen.class)
				.putExtra("packName", KeypadGreenUtils.SDPATH + "blue/blue.png");
		// The same popup is checked on the bundled apply screen and on the downloaded apply
		// screen.
		Activity[] screens = { open("0clouds", 0),
				Robolectric.buildActivity(ApplyDownloadedSingleThemeActivityGreen.class, pack).setup().get() };
		String store = "play.google.com/store/apps/details?id=" + ctx.getPackageName();
		String market = "market://details?id=" + ctx.getPackageName();
		for (Activity a : screens) {
			for (int row = 0; row < 2; row++) {
				a.findViewById(R.id.btnkeyboardSetting).performClick();
				ListView ls = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
						.getContentView().findViewById(R.id.listView1);
				// Row 0 is share, a chooser wrapping ACTION_SEND whose text holds the store link;
				// row 1 is rate, ACTION_VIEW on the market URI.
				ls.performItemClick(null, row, row);
				shadowOf(Looper.getMainLooper()).idle();
				Intent it = shadowOf(a).getNextStartedActivity();
				if (row == 0) {
					assertEquals(Intent.ACTION_CHOOSER, it.getAction());
					it = it.getParcelableExtra(Intent.EXTRA_INTENT);
					assertEquals(Intent.ACTION_SEND, it.getAction());
					assertTrue(it.getStringExtra(Intent.EXTRA_TEXT).contains(store));
				} else {
					assertEquals(Intent.ACTION_VIEW, it.getAction());
					assertEquals(market, it.getDataString());
				}
			}
		}
	}
}
