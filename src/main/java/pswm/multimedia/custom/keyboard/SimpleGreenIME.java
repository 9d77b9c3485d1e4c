/*
 * An input method that types into the current editor, or into the search screen's box while that
 * screen is open. onCreate loads the settings and starts loading the dictionary. onCreateInputView
 * wires the keyboard view to this service, and each onStartInputView rebuilds the keyboard so
 * changes from the settings screens and rotation take effect. Presses arrive in onKey, which edits
 * text through commit or deleteBack and then calls afterInput to update auto-caps and the
 * suggestion strip. Swipes arrive from the view in onSwipe, which matches them against the same
 * shared dictionary list.
 */
package pswm.multimedia.custom.keyboard;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asynctasks.DictionaryLoadingGreen;
import com.online.ListThemeActivityGreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo keyboard: a suggestion strip over a KeypadKeyboardViewGreen, dressed with what the
 * theme, photo, font, language and settings screens saved in KeypadGreenUtils.
 */
public class SimpleGreenIME extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {

	/**
	 * Key text colour for each bundled background, assets background/0.png .. 20.png: dark blue on
	 * the light blues of clouds, dark green and grey on glass's teals, dark brown on diwali's oranges.
	 */
	public static int[] char_colorCodes = { 0xFF0D2B52, 0xFF0D2B52, 0xFF12355B, 0xFF1A237E,
			0xFF0D47A1, 0xFF263238, 0xFF01579B, 0xFF000000, 0xFF102027, 0xFF1B1B1B,
			0xFF004D40, 0xFF1B5E20, 0xFF263238, 0xFF0B3D2E, 0xFF3E2723, 0xFF1A1A1A,
			0xFF212121, 0xFF3E2723, 0xFF1A1A1A, 0xFF212121, 0xFF4E342E };

	/**
	 * Negative codes mark the keys that open other screens, so they cannot clash with character
	 * codes; 10 is the newline character.
	 */
	static final int KEYCODE_THEME = -101, KEYCODE_FONT = -102, KEYCODE_SEARCH = -103;
	static final int KEYCODE_ENTER = 10;
	/** Code of the template's letter keys, relabelled with the language's letters. */
	static final int LETTER_SLOT = 1;

	/**
	 * The four view fields stay null until onCreateInputView runs, which is why later methods
	 * check kv or suggestionRow first.
	 */
	KeypadKeyboardViewGreen kv;
	MyKeypadKeyboardGreen keyboard;
	View suggestionStrip;
	LinearLayout suggestionRow;

	@Override
	public void onCreate() {
		super.onCreate();
		// Settings must be loaded before any view reads KeypadGreenUtils.
		KeypadGreenUtils.loadPreferences(this);
		String path = KeypadGreenUtils.getPrefs(this).getString("dictionaryPath", null);
		// The word list is static and shared, so it is loaded only once and only if the saved path
		// names an existing file. The thread-pool executor lets the load run alongside other
		// AsyncTasks instead of waiting behind them.
		if (DictionaryLoadingGreen.words.isEmpty() && path != null && new File(path).isFile())
			new DictionaryLoadingGreen(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new File(path));
	}

	@Override
	public View onCreateInputView() {
		View root = getLayoutInflater().inflate(R.layout.keyboard_input_green, null);
		suggestionStrip = root.findViewById(R.id.suggestionStrip);
		suggestionRow = (LinearLayout) root.findViewById(R.id.suggestionRow);
		kv = (KeypadKeyboardViewGreen) root.findViewById(R.id.keyboardView);
		// The view needs this link before any swipe can finish.
		kv.ime = this;
		kv.setOnKeyboardActionListener(this);
		setupKeyboard();
		return root;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		// The input view may not have been created yet, and everything below needs kv.
		if (kv == null)
			return;
		setupKeyboard();
		updateShift();
		updateSuggestions();
	}

	/** Builds the keyboard for the orientation, language and saved look. */
	void setupKeyboard() {
		boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Called before the two height fields are read.
		KeypadGreenUtils.screenSize(this);
		int height = land ? KeypadGreenUtils.DynamicKeyboardHeightLandScape
				: KeypadGreenUtils.DynamicKeyboardHeight;
		int lang = KeypadGreenUtils.CurrentLang;
		// Languages 21, 37 and 44 use the five-row template; every other language uses four rows.
		int xml = (lang == 21 || lang == 37 || lang == 44) ? R.xml.ime_five_rows_green
				: R.xml.ime_four_rows_green;
		keyboard = new MyKeypadKeyboardGreen(this, xml, height, 0);
		// The keys are relabelled before the view receives the keyboard. setLetters also resets
		// kv.letterKeys, so kv must already exist.
		setLetters(lang);
		kv.setKeyboard(keyboard);
		kv.setPreviewEnabled(KeypadGreenUtils.isPreviewEnabled);
		// applyLook sets the background that the next line copies, so the two must stay in this
		// order.
		kv.applyLook(land);
		// The strip gets its own mutated copy of the photo, so its alpha does not change the
		// keyboard's background.
		Drawable top = kv.getBackground().getConstantState().newDrawable(getResources()).mutate();
		top.setAlpha(KeypadGreenUtils.transparentTopbg);
		suggestionStrip.setBackground(top);
		suggestionStrip.setVisibility(KeypadGreenUtils.SuggestionView ? View.VISIBLE : View.GONE);
	}

	/**
	 * Puts the language's letter rows (ime_letters_green, rows split by spaces) on the letter keys
	 * of the template, spreading each row evenly over its keys' span.
	 */
	void setLetters(int lang) {
		String[] all = getResources().getStringArray(R.array.ime_letters_green);
		// An out-of-range language falls back to entry 0. Rows are separated by single spaces, so
		// "qwerty asdf zx" gives three rows.
		String[] rows = all[lang >= 0 && lang < all.length ? lang : 0].split(" ");
		kv.letterKeys.clear();
		// y tracks the current key row. row counts only rows that contain letter slots, so
		// slot-free rows such as a bottom row of symbols do not use up a letter row.
		int row = 0, y = -1;
		List<Keyboard.Key> slots = new ArrayList<Keyboard.Key>();
		for (Keyboard.Key k : keyboard.getKeys()) {
			// A change in y marks a new row; the previous row's slots are filled before moving on.
			if (k.y != y && !slots.isEmpty()) {
				// A missing letter row gives "", which collapses every slot in that row to zero
				// width.
				fillRow(slots, row < rows.length ? rows[row] : "");
				row++;
			}
			y = k.y;
			if (k.codes[0] == LETTER_SLOT)
				slots.add(k);
		}
		// The last row has no following key to trigger it, so it is filled here.
		if (!slots.isEmpty())
			fillRow(slots, row < rows.length ? rows[row] : "");
	}

	private void fillRow(List<Keyboard.Key> slots, String letters) {
		Keyboard.Key last = slots.get(slots.size() - 1);
		// span runs from the left edge of the first slot to the right edge of the last, including
		// any gaps between them.
		int left = slots.get(0).x, span = last.x + last.width - left;
		// Letters beyond the number of slots are dropped; slots beyond the number of letters are
		// collapsed.
		int n = Math.min(letters.length(), slots.size());
		for (int i = 0; i < slots.size(); i++) {
			Keyboard.Key k = slots.get(i);
			if (i >= n) {
				// an unused key stays in its row (Keyboard.resize sums the row) at no width
				k.x = left + span;
				k.width = 0;
				k.label = null;
				continue;
			}
			char c = letters.charAt(i);
			// Integer division shares the span out exactly. With left 0, span 100 and n 3, x is 0,
			// 33 and 66 and the widths are 33, 33 and 34, so neighbouring keys meet edge to edge.
			k.x = left + span * i / n;
			k.width = left + span * (i + 1) / n - k.x;
			// The new code makes onKey commit this letter, and the swipe reads it back from
			// codes[0].
			k.codes = new int[] { c };
			k.label = String.valueOf(c);
			kv.letterKeys.add(k);
		}
		// Clearing the list lets setLetters reuse it for the next row.
		slots.clear();
	}

	// Typing target: the search screen's box while it is open, else the current editor.

	EditText searchBox() {
		if (KeypadGreenUtils.isSearchOpen && SearchGoogleActivityGreen.SearchAct != null)
			return (EditText) SearchGoogleActivityGreen.SearchAct.findViewById(R.id.editText1);
		return null;
	}

	void commit(CharSequence text) {
		EditText box = searchBox();
		if (box != null) {
			Editable e = box.getText();
			// A selection index of -1 means there is no cursor, so the text goes at the end. min
			// and max cover selections made in either direction.
			int s = box.getSelectionStart(), t = box.getSelectionEnd();
			if (s < 0)
				s = t = e.length();
			e.replace(Math.min(s, t), Math.max(s, t), text);
			return;
		}
		InputConnection ic = getCurrentInputConnection();
		if (ic != null)
			ic.commitText(text, 1);
	}

	void deleteBack(int count) {
		EditText box = searchBox();
		if (box != null) {
			Editable e = box.getText();
			int s = box.getSelectionStart(), t = box.getSelectionEnd();
			if (s < 0)
				s = t = e.length();
			// A selection is deleted whole; otherwise up to count characters before the cursor are
			// deleted, stopping at position 0.
			if (s != t)
				e.delete(Math.min(s, t), Math.max(s, t));
			else if (s > 0)
				e.delete(Math.max(0, s - count), s);
			return;
		}
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		// Committing an empty string replaces the editor's selection; with nothing selected, count
		// characters before the cursor are deleted.
		if (!TextUtils.isEmpty(ic.getSelectedText(0)))
			ic.commitText("", 1);
		else
			ic.deleteSurroundingText(count, 0);
	}

	/** The letters right before the cursor. */
	String currentWord() {
		CharSequence before;
		EditText box = searchBox();
		if (box != null) {
			int s = box.getSelectionStart();
			before = box.getText().subSequence(0, s < 0 ? box.length() : s);
		} else {
			InputConnection ic = getCurrentInputConnection();
			// At most 48 characters are read, so a longer word is cut to its last 48 letters.
			before = ic == null ? null : ic.getTextBeforeCursor(48, 0);
		}
		if (before == null)
			return "";
		int i = before.length();
		// Walks back over letters only: "Hello wor" gives "wor", and "x2y" gives "y".
		while (i > 0 && Character.isLetter(before.charAt(i - 1)))
			i--;
		return before.subSequence(i, before.length()).toString();
	}

	void setShifted(boolean shifted) {
		kv.setShifted(shifted);
	}

	/** Auto caps: shift on at the start of a sentence. */
	void updateShift() {
		// Auto caps is skipped for the search box and when the setting is off.
		if (kv == null || !KeypadGreenUtils.isCapsOn || searchBox() != null)
			return;
		InputConnection ic = getCurrentInputConnection();
		EditorInfo ei = getCurrentInputEditorInfo();
		// inputType 0 means the field declares no text type; otherwise a nonzero caps mode at the
		// cursor turns shift on.
		if (ic != null && ei != null && ei.inputType != 0)
			setShifted(ic.getCursorCapsMode(ei.inputType) != 0);
	}

	void updateSuggestions() {
		if (suggestionRow == null)
			return;
		// The strip is emptied first, so it stays blank when suggestions are off or no word is
		// being typed.
		suggestionRow.removeAllViews();
		String typed = currentWord();
		String prefix = typed.toLowerCase();
		if (!KeypadGreenUtils.SuggestionView || prefix.length() == 0)
			return;
		int n = 0;
		// A copy is iterated, so the loop works on a snapshot of the shared list.
		for (String w : new ArrayList<String>(DictionaryLoadingGreen.words)) {
			if (!w.startsWith(prefix))
				continue;
			// A capitalised word gets capitalised suggestions: typing "Hel" turns "hello" into
			// "Hello".
			final String word = Character.isUpperCase(typed.charAt(0))
					? Character.toUpperCase(w.charAt(0)) + w.substring(1) : w;
			TextView tv = new TextView(this);
			tv.setText(word);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, KeypadGreenUtils.suggestiontextsize);
			tv.setTextColor(KeypadGreenUtils.hintColorCode);
			int pad = KeypadGreenUtils.DpToPx(this, 10);
			tv.setPadding(pad, 0, pad, 0);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickSuggestion(word);
				}
			});
			suggestionRow.addView(tv);
			// At most ten suggestions are shown, in dictionary order.
			if (++n == 10)
				break;
		}
	}

	void pickSuggestion(String word) {
		String typed = currentWord();
		// The typed part is removed and replaced by the whole word followed by a space.
		if (typed.length() > 0)
			deleteBack(typed.length());
		commit(word + " ");
		afterInput();
	}

	private void afterInput() {
		updateShift();
		updateSuggestions();
	}

	/** A swipe over the keys crossed: the dictionary word ClassOfSwipe picks for them. */
	void onSwipe(char[] chars) {
		// Fewer than two letters cannot define a swipe, so nothing is typed.
		if (chars.length < 2)
			return;
		for (int i = 0; i < chars.length; i++)
			chars[i] = Character.toLowerCase(chars[i]);
		ArrayList<String> candidates = new ArrayList<String>();
		for (String w : DictionaryLoadingGreen.words) {
			// A candidate must begin with the first swiped letter and end with the last: h, e, l,
			// o admits "hello" and "hippo".
			if (w.length() > 0 && w.charAt(0) == chars[0]
					&& w.charAt(w.length() - 1) == chars[chars.length - 1])
				candidates.add(w);
		}
		if (candidates.isEmpty())
			return;
		String word = new ClassOfSwipe(candidates.toArray(new String[candidates.size()]))
				.findWord(candidates, 0, chars);
		// Shift affects only the first letter of the swiped word and is then released, just as for
		// a typed letter.
		if (kv.isShifted()) {
			word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
			setShifted(false);
		}
		commit(word + " ");
		afterInput();
	}

	private void openScreen(Intent i) {
		// Activities started from a service need a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	private void enter() {
		EditText box = searchBox();
		if (box != null) {
			// Enter in the search box runs a web search for the box's text. The search screen is
			// closed and its flag and reference are cleared first, so later keys go to the editor
			// again.
			Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
			i.putExtra(SearchManager.QUERY, box.getText().toString());
			KeypadGreenUtils.isSearchOpen = false;
			SearchGoogleActivityGreen.SearchAct.finish();
			SearchGoogleActivityGreen.SearchAct = null;
			try {
				openScreen(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return;
		}
		EditorInfo ei = getCurrentInputEditorInfo();
		// The editor's action comes from imeOptions. A field declaring, for example,
		// IME_ACTION_SEARCH gets performEditorAction(SEARCH), unless IME_FLAG_NO_ENTER_ACTION asks
		// for a newline instead.
		int action = ei == null ? EditorInfo.IME_ACTION_NONE : ei.imeOptions & EditorInfo.IME_MASK_ACTION;
		InputConnection ic = getCurrentInputConnection();
		if (ic != null && action > EditorInfo.IME_ACTION_NONE
				&& (ei.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0)
			ic.performEditorAction(action);
		else
			commit("\n");
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		switch (primaryCode) {
		case Keyboard.KEYCODE_SHIFT:
			// This returns without afterInput, so updateShift cannot immediately undo a manual
			// toggle.
			setShifted(!kv.isShifted());
			return;
		case Keyboard.KEYCODE_DELETE:
			deleteBack(1);
			break;
		// The screen-opening keys also return early and type nothing.
		case KEYCODE_THEME:
			openScreen(new Intent(this, ListThemeActivityGreen.class).putExtra("fromKbd", true));
			return;
		case KEYCODE_FONT:
			openScreen(new Intent(this, FontLoadActivityGreen.class).putExtra("fontflg", true));
			return;
		case KEYCODE_SEARCH:
			setShifted(false);
			openScreen(new Intent(this, SearchGoogleActivityGreen.class));
			return;
		case KEYCODE_ENTER:
			enter();
			break;
		default:
			// The key code is typed as a character; shift applies to that one character and is
			// then released.
			String s = String.valueOf((char) primaryCode);
			if (kv.isShifted()) {
				s = s.toUpperCase();
				setShifted(false);
			}
			commit(s);
		}
		// Reached after delete, enter and typed characters.
		afterInput();
	}

	@Override
	public void onPress(int primaryCode) {
		if (KeypadGreenUtils.isSoundOn) {
			// Delete, space and enter each get their own click sound; every other key gets the
			// standard one.
			int fx = AudioManager.FX_KEYPRESS_STANDARD;
			if (primaryCode == Keyboard.KEYCODE_DELETE)
				fx = AudioManager.FX_KEYPRESS_DELETE;
			else if (primaryCode == ' ')
				fx = AudioManager.FX_KEYPRESS_SPACEBAR;
			else if (primaryCode == KEYCODE_ENTER)
				fx = AudioManager.FX_KEYPRESS_RETURN;
			((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(fx,
					KeypadGreenUtils.mFxVolume);
		}
		if (KeypadGreenUtils.isVibrateOn)
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(30);
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
		// Keys that carry a text string commit all of it at once.
		commit(text);
		afterInput();
	}

	/**
	 * The fling callbacks are empty; swipe typing runs through the view's onTouchEvent.
	 */
	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
