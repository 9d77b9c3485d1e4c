/*
 * Tests the language screen. Tapping a row adds that language to the selected list and saves its
 * indices and the list. The confirm button closes the screen and starts the dictionary load task,
 * which is seen as finished once dictionaryPath appears in preferences. rootPath is pointed into
 * the app files directory for each test and restored afterwards. The static language list, indices
 * and word set are cleared so earlier tests leave nothing behind.
 */
package pswm.multimedia.custom.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.asynctasks.DictionaryLoadingGreen;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LangLoadActivityGreenTest {

	String oldRoot;
	SharedPreferences prefs;

	@Before
	public void reset() {
		oldRoot = KeypadGreenUtils.rootPath;
		KeypadGreenUtils.rootPath = RuntimeEnvironment.getApplication().getFilesDir() + "/PhotoKeyboard";
		KeypadGreenUtils.langueges.clear();
		KeypadGreenUtils.selectedLang = 0;
		KeypadGreenUtils.CurrentLang = 0;
		DictionaryLoadingGreen.words.clear();
		prefs = KeypadGreenUtils.getPrefs(RuntimeEnvironment.getApplication());
		prefs.edit().clear().commit();
	}

	@After
	public void restore() {
		KeypadGreenUtils.rootPath = oldRoot;
	}

	/** Idles the main looper until the dictionary task has delivered, or ~5 s passed. */
	void waitForLoad() throws InterruptedException {
		// Each pass sleeps so the background work can run, then drains any results posted to the
		// main looper.
		for (int i = 0; i < 100 && prefs.getString("dictionaryPath", null) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void tapChoosesLanguageAndButtonLoadsItsShippedDictionary() throws Exception {
		// The second test leaves out this splash step, and there no dictionary file exists and
		// nothing loads.
		Robolectric.buildActivity(SplashScreenActivityGreen.class).setup();
		Activity a = Robolectric.buildActivity(LangLoadActivityGreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.findViewById(R.id.listlang);
		list.getChildAt(5).performClick(); // "Catalan"
		// The three English layouts come ahead of Catalan, so selectedLang is its slot 3 while
		// CurrentLang keeps row 5; each entry is the name, a dot and the row index.
		assertEquals(Arrays.asList("English.0", "English(AZERTY).1", "English(QWERTZ).2", "Catalan.5"),
				KeypadGreenUtils.langueges);
		assertEquals(3, KeypadGreenUtils.selectedLang);
		assertEquals(5, KeypadGreenUtils.CurrentLang);
		assertEquals(3, prefs.getInt("selectedLang", -1));
		assertEquals(5, prefs.getInt("CurrentLang", -1));
		assertTrue(prefs.getString("langueges", "").contains("Catalan.5"));

		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());
		waitForLoad();
		// 51 words are loaded, and the check includes accented words, so the file's non-ASCII
		// characters must survive reading.
		assertEquals(51, DictionaryLoadingGreen.words.size());
		assertTrue(DictionaryLoadingGreen.words.containsAll(Arrays.asList("hola", "gràcies", "això")));
		File dict = new File(KeypadGreenUtils.rootPath + "/dictionaries/Catalan.txt");
		assertTrue(new File(dict.getParent(), "注音.txt").isFile());
		assertEquals(dict.getAbsolutePath(), prefs.getString("dictionaryPath", null));
	}

	@Test
	public void withoutDictionaryFileNothingLoadsAndScreenCloses() throws Exception {
		Activity a = Robolectric.buildActivity(LangLoadActivityGreen.class).setup().get();
		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());
		// A fixed pause and then one drain give the task its chance to run before the test asserts
		// that nothing happened.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DictionaryLoadingGreen.words.isEmpty());
		assertFalse(prefs.contains("dictionaryPath"));
	}
}
