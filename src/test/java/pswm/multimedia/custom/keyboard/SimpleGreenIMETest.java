/*
 * Robolectric tests that run the green keyboard input method against a real EditText and check
 * what the user sees and gets. reset() clears the stored preferences and the static settings in
 * KeypadGreenUtils before each test. A test then puts its preferences on the kept editor and calls
 * start(), which commits them, creates the service and its input view, and starts input. Typing
 * goes through ime.onKey, and the checks read the editor's text, the keyboard's key geometry,
 * paints, backgrounds, the suggestion row, and the activities the keys start.
 */
package pswm.multimedia.custom.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.asynctasks.DictionaryLoadingGreen;
import com.online.ListThemeActivityGreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SimpleGreenIMETest {

	Application app;
	/**
	 * Kept open after the clear in reset(), so a test can add values to it and start() commits
	 * them before the service reads them.
	 */
	SharedPreferences.Editor prefs;
	SimpleGreenIME ime;
	KeypadKeyboardViewGreen kv;
	EditText editor;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		prefs = KeypadGreenUtils.getPrefs(app).edit().clear();
		prefs.commit();
		KeypadGreenUtils.DynamicKeyboardHeight = KeypadGreenUtils.DynamicKeyboardHeightLandScape = -1;
		KeypadGreenUtils.isCapsOn = KeypadGreenUtils.SuggestionView = KeypadGreenUtils.swipeEnable = true;
		KeypadGreenUtils.isPreviewEnabled = KeypadGreenUtils.isVibrateOn = KeypadGreenUtils.isSoundOn = false;
		KeypadGreenUtils.isSearchOpen = false;
		KeypadGreenUtils.textColorCode = KeypadGreenUtils.hintColorCode = Color.WHITE;
		KeypadGreenUtils.fontStyle = KeypadGreenUtils.CurrentLang = 0;
		KeypadGreenUtils.transparentKey = KeypadGreenUtils.transparentTopbg = 255;
		KeypadGreenUtils.swipeColorCode = -1;
		KeypadGreenUtils.suggestiontextsize = 15;
		KeypadGreenUtils.langueges.clear();
		// Emptied so that the wait loop in loadLanguage sees no words until the chosen dictionary
		// has loaded.
		DictionaryLoadingGreen.words.clear();
		SearchGoogleActivityGreen.SearchAct = null;
	}

	/** The host creates the service and its input view, and starts input into an editor. */
	void start() {
		// The commit must come before the service is created so that it reads the values the test
		// put.
		prefs.commit();
		ime = Robolectric.setupService(SimpleGreenIME.class);
		View input = ime.onCreateInputView();
		Activity act = Robolectric.setupActivity(Activity.class);
		// The input view sits under the editor in a real activity so that it is laid out and given
		// a width like on a device.
		LinearLayout box = new LinearLayout(act);
		box.setOrientation(LinearLayout.VERTICAL);
		editor = new EditText(act);
		editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		box.addView(editor);
		box.addView(input);
		act.setContentView(box);
		startInput();
	}

	/** The host starts input into the editor, as when the editor takes focus. */
	void startInput() {
		EditorInfo ei = new EditorInfo();
		InputConnection ic = editor.onCreateInputConnection(ei);
		// doStartInput is not public, so it is called by reflection; it binds the editor's
		// connection to the service, after which onKey commits text into this EditText.
		ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
				ClassParameter.from(InputConnection.class, ic),
				ClassParameter.from(EditorInfo.class, ei), ClassParameter.from(boolean.class, false));
		ime.onStartInputView(ei, false);
		// Runs work the service posted while starting, so the keyboard is complete before kv is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Read again on every start of input, so a test that restarts input checks the current
		// keyboard view.
		kv = ime.kv;
	}

	/** As a user: the launcher, then Languages, the language's row, and Load. */
	void loadLanguage(int row) throws Exception {
		Robolectric.buildActivity(SplashScreenActivityGreen.class).setup();
		Activity langs = Robolectric.buildActivity(LangLoadActivityGreen.class).setup().get();
		ListView list = (ListView) langs.findViewById(R.id.listlang);
		// The adapter builds the row's view so that it can be clicked; the row number picks the
		// language (14 gives German and 31 Russian in these tests).
		list.getAdapter().getView(row, null, list).performClick();
		langs.findViewById(R.id.button1).performClick();
		// Polls for up to 100 × 50 ms, about 5 s, idling the main looper so the load's main-thread
		// step can run; on a timeout it returns quietly and the test's later checks fail instead.
		for (int i = 0; i < 100 && DictionaryLoadingGreen.words.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void type(String s) {
		// Each character goes in as both the primary code and the only code, as a tap on that key
		// would send it.
		for (char c : s.toCharArray())
			ime.onKey(c, new int[] { c });
	}

	Keyboard.Key key(String label) {
		// String.valueOf turns a null label (an icon key) into "null", so such keys never match an
		// ordinary label.
		for (Keyboard.Key k : kv.getKeyboard().getKeys())
			if (label.equals(String.valueOf(k.label)))
				return k;
		throw new AssertionError("no key " + label);
	}

	/**
	 * Counts the distinct y positions of the keys; for example, 400 px split into rows of 100 px
	 * gives 4.
	 */
	int rows() {
		TreeSet<Integer> ys = new TreeSet<Integer>();
		for (Keyboard.Key k : kv.getKeyboard().getKeys())
			ys.add(k.y);
		return ys.size();
	}

	@Test
	public void typesAtSavedHeightWithShiftDeleteSpaceEnterCapsVibrate() {
		prefs.putInt("keyboardHeight", 400).putBoolean("vibrateEnable", true)
				.putBoolean("soundEnable", true).putBoolean("prevEnable", true);
		start();
		assertEquals(400, kv.getKeyboard().getHeight());
		assertEquals(4, rows());
		// 400 px over 4 rows gives 100 px for each row's keys.
		assertEquals(100, key("q").height);
		assertTrue(kv.isPreviewEnabled());
		assertTrue("auto caps at the start", kv.isShifted());

		ime.onPress('h');
		assertTrue(shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).isVibrating());
		// Trace: auto caps turns "h" into "H", "i. " follows, and the sentence end turns shift on
		// again; the first shift press turns it off, so "ok" stays lower case; delete drops the
		// "k", the second shift gives "X", and enter adds a newline.
		type("hi. ");
		assertTrue("auto caps after a sentence", kv.isShifted());
		ime.onKey(Keyboard.KEYCODE_SHIFT, null);
		type("ok");
		ime.onKey(Keyboard.KEYCODE_DELETE, null);
		ime.onKey(Keyboard.KEYCODE_SHIFT, null);
		type("x");
		ime.onKey(SimpleGreenIME.KEYCODE_ENTER, null);
		assertEquals("Hi. oX\n", editor.getText().toString());

		editor.setText("");
		// An e-mail variation with no cap-sentences flag must leave shift off after input
		// restarts.
		editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		startInput();
		assertFalse("no auto caps in an e-mail field", kv.isShifted());
		type("bob");
		assertEquals("bob", editor.getText().toString());
	}

	@Test
	public void fiveRowsWithTheLanguagesLettersInLandscape() {
		RuntimeEnvironment.setQualifiers("+land");
		String[] first = { "あ", "ภ", "ㄅ" };
		// Each language number picks a layout whose first-row letter is in first[i]; 300 px over 5
		// rows gives 60 px per key.
		int[] langs = { 21, 37, 44 };
		for (int i = 0; i < 3; i++) {
			prefs.putInt("keyboardHeightLand", 300).putInt("CurrentLang", langs[i]);
			start();
			assertEquals(300, kv.getKeyboard().getHeight());
			assertEquals(5, rows());
			assertEquals(60, key(first[i]).height);
			assertEquals(first[i].charAt(0), key(first[i]).codes[0]);
		}
		// onKey commits the code it is given, so "ภ" goes in even though the layout of the last
		// language started has no such key.
		type("ภ");
		assertEquals("ภ", editor.getText().toString());
	}

	@Test
	public void rowsFollowANewHeightAndAKeyboardWithoutOneKeepsItsLayoutHeight() {
		// Made at 400 px, then resized to 800 px: 4 rows of 200 px put the last row at y = 3 × 200
		// = 600.
		MyKeypadKeyboardGreen kb = new MyKeypadKeyboardGreen(app, R.xml.ime_four_rows_green, 400, 0);
		kb.setkeyBoardHeight(800);
		List<Keyboard.Key> keys = kb.getKeys();
		assertEquals(600, keys.get(keys.size() - 1).y);

		// Without a height argument, the rows must still end exactly at the keyboard's reported
		// height.
		kb = new MyKeypadKeyboardGreen(app, R.xml.ime_four_rows_green);
		keys = kb.getKeys();
		Keyboard.Key last = keys.get(keys.size() - 1);
		assertTrue(last.height > 0);
		assertEquals(kb.getHeight(), last.y + last.height);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsCloudsUntilAThemeIsAppliedThenPhotoLabelColourFontAndKeyAlpha() throws Exception {
		start();
		Bitmap clouds = ((BitmapDrawable) kv.getBackground()).getBitmap();
		Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open("background/0.png"));
		assertEquals(asset.getWidth(), clouds.getWidth());
		assertEquals(asset.getPixel(50, 20), clouds.getPixel(50, 20));
		// With no theme set, labels use the first entry of char_colorCodes.
		assertEquals(SimpleGreenIME.char_colorCodes[0], kv.labelPaint.getColor());

		Bitmap photo = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// A keyboard_image.png in the files folder replaces the cloud background; the 320 × 120
		// size checked below shows it is used at its own size.
		FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "keyboard_image.png"));
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		prefs.putInt("textColorCode", 0xFF123456).putInt("fontStyle", 2).putInt("KeyTrans", 90);
		start();
		Bitmap bg = ((BitmapDrawable) kv.getBackground()).getBitmap();
		assertEquals(320, bg.getWidth());
		assertEquals(120, bg.getHeight());
		assertEquals(0xFF123456, kv.labelPaint.getColor());
		assertEquals(Typeface.BOLD, kv.labelPaint.getTypeface().getStyle());
		assertEquals(90, kv.keyBackground.getAlpha());

		// The view is drawn into a bitmap so that key fill and label ink can be checked by pixel.
		Bitmap shot = Bitmap.createBitmap(kv.getWidth(), kv.getHeight(), Bitmap.Config.ARGB_8888);
		kv.draw(new Canvas(shot));
		Keyboard.Key q = key("q");
		// Four pixels in from the key's left edge lies before the label: red stays at 255 while a
		// little green shows, as expected for the key background at alpha 90 over the red photo.
		int keyFill = shot.getPixel(q.x + 4, q.y + q.height / 2);
		assertEquals(255, Color.red(keyFill));
		assertTrue("key fill at alpha 90", Color.green(keyFill) > 10 && Color.green(keyFill) < 50);
		int ink = 0;
		// Counts pixels close to the text colour 0x123456 (blue within 8 of 0x56, red below 0x40);
		// more than 5 means the label was drawn in that colour.
		for (int x = q.x; x < q.x + q.width; x++)
			for (int y = q.y; y < q.y + q.height; y++)
				if (Math.abs(Color.blue(shot.getPixel(x, y)) - 0x56) < 8 && Color.red(shot.getPixel(x, y)) < 0x40)
					ink++;
		assertTrue("label drawn in the text colour", ink > 5);
	}

	@Test
	public void suggestsWordsOfTheLoadedGermanDictionaryAndTapPutsThemIn() throws Exception {
		loadLanguage(14);
		prefs.putBoolean("capsEnable", false).putInt("suggetiontextsize", 20)
				.putInt("hintColorCode", Color.YELLOW).putInt("transparentTopbg", 128);
		start();
		type("ha");
		LinearLayout row = ime.suggestionRow;
		assertEquals(View.VISIBLE, ime.suggestionStrip.getVisibility());
		BitmapDrawable top = (BitmapDrawable) ime.suggestionStrip.getBackground();
		// The strip shares the keyboard's background Bitmap object, drawn at the transparentTopbg
		// alpha of 128.
		assertSame(((BitmapDrawable) kv.getBackground()).getBitmap(), top.getBitmap());
		assertEquals(128, top.getAlpha());
		// The nine expected suggestions for "ha", in the order the row must show them.
		String[] german = { "haben", "hat", "hast", "habe", "hallo", "haus", "hand", "halb", "halten" };
		assertEquals(german.length, row.getChildCount());
		TextView hallo = (TextView) row.getChildAt(4);
		assertEquals(german[4], hallo.getText().toString());
		assertEquals(20f, hallo.getTextSize(), 0.01f);
		assertEquals(Color.YELLOW, hallo.getCurrentTextColor());
		hallo.performClick();
		// The tap replaces the typed "ha" with the whole word and adds a space.
		assertEquals("hallo ", editor.getText().toString());

		KeypadGreenUtils.SuggestionView = false;
		// The static flag, not a preference, is what setupKeyboard reads to hide the strip.
		ime.setupKeyboard();
		assertEquals(View.GONE, ime.suggestionStrip.getVisibility());
	}

	@Test
	public void russianDictionarySuggestsAndSwipeDrawsTrailAndCommitsTheWord() throws Exception {
		loadLanguage(31);
		prefs.putBoolean("capsEnable", false);
		start();
		type("спа");
		assertEquals("спасибо", ((TextView) ime.suggestionRow.getChildAt(0)).getText().toString());
		// Three deletes take "спа" back out before the swipe.
		ime.onKey(Keyboard.KEYCODE_DELETE, null);
		ime.onKey(Keyboard.KEYCODE_DELETE, null);
		ime.onKey(Keyboard.KEYCODE_DELETE, null);
		long t = SystemClock.uptimeMillis();
		float[] last = null;
		// The first key gets a DOWN at its centre; each later key is reached by 10 MOVE events 10
		// ms apart along a straight line, for example x 50 → 150 goes through 60, 70, …, 150.
		for (String s : new String[] { "п", "р", "и", "в", "е", "т" }) {
			Keyboard.Key k = key(s);
			float[] p = { k.x + k.width / 2f, k.y + k.height / 2f };
			if (last == null)
				kv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
			else
				for (int i = 1; i <= 10; i++)
					kv.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE,
							last[0] + (p[0] - last[0]) * i / 10, last[1] + (p[1] - last[1]) * i / 10, 0));
			last = p;
		}
		assertTrue(kv.swiping);
		assertEquals(-14521120, kv.swipePaint.getColor());
		kv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, last[0], last[1], 0));
		// Lets the word picked for the swipe path be committed before the editor is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("привет ", editor.getText().toString());
	}

	@Test
	public void searchKeyOpensBoxTypingFillsItEnterSearchesDoneCloses() {
		start();
		ime.onKey(SimpleGreenIME.KEYCODE_SEARCH, null);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchGoogleActivityGreen.class.getName(), open.getComponent().getClassName());
		// Robolectric only records a started activity, so the test builds the search screen itself
		// from the captured intent.
		SearchGoogleActivityGreen search = Robolectric.buildActivity(SearchGoogleActivityGreen.class,
				open).setup().get();
		type("cat");
		assertEquals("cat", ((EditText) search.findViewById(R.id.editText1)).getText().toString());
		// While the search box is open, typed keys fill it and leave the editor empty.
		assertEquals("", editor.getText().toString());
		ime.onKey(SimpleGreenIME.KEYCODE_ENTER, null);
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
		assertEquals("cat", web.getStringExtra(SearchManager.QUERY));
		assertTrue(search.isFinishing());

		// A fresh search screen checks the Done button path separately from the Enter path.
		search = Robolectric.buildActivity(SearchGoogleActivityGreen.class, open).setup().get();
		search.findViewById(R.id.DoneBtn).performClick();
		assertTrue(search.isFinishing());
		assertFalse(KeypadGreenUtils.isSearchOpen);
	}

	@Test
	public void themeAndFontKeysOpenTheirScreensFromTheKeyboard() {
		start();
		ime.onKey(SimpleGreenIME.KEYCODE_THEME, null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ListThemeActivityGreen.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("fromKbd", false));
		// A service has no activity task of its own, so starting an activity from it requires
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ime.onKey(SimpleGreenIME.KEYCODE_FONT, null);
		i = shadowOf(app).getNextStartedActivity();
		assertEquals(FontLoadActivityGreen.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("fontflg", false));
	}
}
