/*
 * Opens the font list with fontflg true and checks that the first seven rows each render in their
 * own typeface. It taps row 6 and checks that the tapped index becomes fontStyle, both in the
 * static field and in preferences, and that only that row's radio button is checked. Back then
 * returns RESULT_OK, finishes the screen and starts the home screen.
 */
package pswm.multimedia.custom.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The h800dp qualifier gives a tall enough screen that at least seven rows are laid out, so
 * getChildAt can reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class FontLoadActivityGreenTest {

	Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		KeypadGreenUtils.fontStyle = 0;
		KeypadGreenUtils.getPrefs(app).edit().clear().commit();
	}

	@Test
	public void rowsShowTheirFontsTapSavesAndBackGoesHome() {
		// Home opens this screen with fontflg false; this test uses true.
		Intent start = new Intent(app, FontLoadActivityGreen.class).putExtra("fontflg", true);
		Activity a = Robolectric.buildActivity(FontLoadActivityGreen.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.fontlist);
		assertEquals(33, list.getAdapter().getCount());
		assertTrue(list.getChildCount() >= 7);

		HashSet<Typeface> faces = new HashSet<Typeface>();
		for (int i = 0; i < 7; i++)
			faces.add(((TextView) list.getChildAt(i).findViewById(R.id.fontName)).getTypeface());
		// Seven distinct Typeface objects for seven rows shows that each row uses its own font.
		assertEquals(7, faces.size());

		list.getChildAt(6).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, KeypadGreenUtils.fontStyle);
		assertEquals(6, KeypadGreenUtils.getPrefs(app).getInt("fontStyle", -1));
		// The row is fetched again after the click and the looper drain, rather than reusing a
		// reference taken before.
		View row = list.getChildAt(6);
		assertTrue(((RadioButton) row.findViewById(R.id.fontCheck)).isChecked());
		assertTrue(!((RadioButton) list.getChildAt(0).findViewById(R.id.fontCheck)).isChecked());

		a.findViewById(R.id.BackButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(StartHomeActivityGreen.class.getName(), next.getComponent().getClassName());
	}
}
