/*
 * Draws the keyboard's keys over a saved photo and turns a drag across letter keys into a swipe.
 * SimpleGreenIME fills letterKeys and sets ime when it builds the keyboard, and calls applyLook to
 * copy the photo, colours, font and key transparency from KeypadGreenUtils into the paints and the
 * shared key drawable. onDraw paints every key with that one drawable and a centred, fitted label.
 * onTouchEvent shares trail, swiped and swiping with onDraw: it records the letter keys a drag
 * crosses, draws the trail while swiping, and hands the letters to ime.onSwipe when the finger
 * lifts.
 */
package pswm.multimedia.custom.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The keys of SimpleGreenIME over the keyboard photo: draws the keys at the saved transparency and
 * their labels in the saved colour and font, and turns a drag across letter keys into a swipe.
 */
public class KeypadKeyboardViewGreen extends KeyboardView {

	/**
	 * Set by SimpleGreenIME.onCreateInputView; receives the swiped letters on ACTION_UP.
	 */
	SimpleGreenIME ime;
	/**
	 * Holds the keys fillRow gave a letter; setLetters clears it on every rebuild. Only these keys
	 * can start or extend a swipe.
	 */
	final HashSet<Keyboard.Key> letterKeys = new HashSet<Keyboard.Key>();
	final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint swipePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * One drawable serves every key: its state and bounds are reset before each key is drawn.
	 * mutate() keeps the alpha set in applyLook from reaching other drawables loaded from the same
	 * resource.
	 */
	final Drawable keyBackground;
	final Path trail = new Path();
	/**
	 * Letter keys in the order the drag reached them; no two neighbours are the same key.
	 */
	final List<Keyboard.Key> swiped = new ArrayList<Keyboard.Key>();
	/**
	 * Becomes true once a drag reaches a second letter key; onDraw shows the trail only then.
	 */
	boolean swiping;

	public KeypadKeyboardViewGreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		keyBackground = context.getResources().getDrawable(R.drawable.ime_key_green).mutate();
		labelPaint.setTextAlign(Paint.Align.CENTER);
		swipePaint.setStyle(Paint.Style.STROKE);
		// The 6dp trail width is converted to pixels for this screen.
		swipePaint.setStrokeWidth(KeypadGreenUtils.DpToPx(context, 6));
		swipePaint.setStrokeCap(Paint.Cap.ROUND);
		swipePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** Background photo for the orientation, label colour and font, key and trail colours. */
	void applyLook(boolean land) {
		// Reads the photo saved in the app's files directory for the current orientation.
		File f = new File(getContext().getFilesDir(), land ? "keyboard_image_land.png"
				: "keyboard_image.png");
		Bitmap bmp = null;
		// A missing file throws FileNotFoundException, which is an IOException, so it lands in the
		// fallback below.
		try {
			FileInputStream in = new FileInputStream(f);
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// nothing applied yet: Clouds, as a fresh install counts it applied
			bmp = KeypadGreenUtils.bundledBackground(getContext(), 0);
		}
		setBackground(new BitmapDrawable(getResources(), bmp));
		labelPaint.setColor(KeypadGreenUtils.textColorCode);
		labelPaint.setTypeface(KeypadGreenUtils.getTypeface(getContext(), KeypadGreenUtils.fontStyle));
		// transparentKey is used as the drawable's alpha, 0 (invisible) to 255 (opaque).
		keyBackground.setAlpha(KeypadGreenUtils.transparentKey);
		// -1 stands for "no swipe colour saved", which gets a fixed default.
		swipePaint.setColor(KeypadGreenUtils.swipeColorCode == -1 ? -14521120
				: KeypadGreenUtils.swipeColorCode);
		// Keys are redrawn so the new paints show at once.
		invalidateAllKeys();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Keyboard kb = getKeyboard();
		if (kb == null)
			return;
		int pl = getPaddingLeft(), pt = getPaddingTop();
		for (Keyboard.Key key : kb.getKeys()) {
			// Zero-width keys are the spare letter slots fillRow collapsed, so they get neither a
			// background nor a label.
			if (key.width == 0)
				continue;
			keyBackground.setState(key.getCurrentDrawableState());
			// Key coordinates are relative to the keyboard, so the view's padding is added.
			keyBackground.setBounds(pl + key.x, pt + key.y, pl + key.x + key.width, pt + key.y
					+ key.height);
			keyBackground.draw(canvas);
			if (key.label == null || key.label.length() == 0)
				continue;
			String label = key.label.toString();
			if (kb.isShifted() && label.length() == 1)
				label = label.toUpperCase();
			// A single letter is 45% of the key height and a longer label 30%: a 100px-high key
			// gets 45px or 30px.
			float size = key.height * (label.length() > 1 ? 0.3f : 0.45f);
			labelPaint.setTextSize(size);
			float tw = labelPaint.measureText(label);
			// Too-wide labels shrink so they fill 90% of the key width. For a 60px key, a label
			// 80px wide at 30px is reset to 30 × 54 / 80 = 20.25px.
			if (tw > key.width * 0.9f)
				labelPaint.setTextSize(size * key.width * 0.9f / tw);
			// ascent is negative and descent positive, so subtracting their mean centres the
			// glyphs vertically on the key's middle.
			float y = pt + key.y + key.height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2;
			canvas.drawText(label, pl + key.x + key.width / 2f, y, labelPaint);
		}
		// The trail is drawn last so it lies over the keys.
		if (swiping)
			canvas.drawPath(trail, swipePaint);
	}

	private Keyboard.Key letterAt(MotionEvent me) {
		Keyboard kb = getKeyboard();
		// getNearestKeys works in keyboard coordinates, so the padding is taken off the touch
		// point. Only the first index it returns is used.
		int[] found = kb.getNearestKeys((int) me.getX() - getPaddingLeft(), (int) me.getY()
				- getPaddingTop());
		if (found.length == 0)
			return null;
		Keyboard.Key k = kb.getKeys().get(found[0]);
		// Non-letter keys give null, so they never start or extend a swipe.
		return letterKeys.contains(k) ? k : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// With swiping off, or before a keyboard is set, the stock KeyboardView handles every
		// event.
		if (!KeypadGreenUtils.swipeEnable || getKeyboard() == null)
			return super.onTouchEvent(me);
		Keyboard.Key k = letterAt(me);
		switch (me.getActionMasked()) {
		// A new touch resets all swipe state. A press that starts off a letter key leaves swiped
		// empty, so that drag can never become a swipe.
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			swiped.clear();
			if (k != null)
				swiped.add(k);
			trail.reset();
			trail.moveTo(me.getX(), me.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			trail.lineTo(me.getX(), me.getY());
			// A key is added only when it differs from the last one recorded. A drag over a, a, s,
			// s, d gives [a, s, d]; going back to a afterwards adds a again.
			if (k != null && !swiped.isEmpty() && k != swiped.get(swiped.size() - 1)) {
				swiped.add(k);
				if (!swiping) {
					// From here on the drag is a swipe: the key pressed first is not typed.
					swiping = true;
					// A copy of the event, turned into ACTION_CANCEL, makes KeyboardView drop its
					// pressed key so nothing is typed for it on release.
					MotionEvent cancel = MotionEvent.obtain(me);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			// While swiping, moves are consumed; otherwise they reach KeyboardView, so ordinary
			// presses work as usual.
			if (swiping) {
				invalidate();
				return true;
			}
			break;
		// Both ACTION_UP and ACTION_CANCEL end the swipe and clear the trail, but only ACTION_UP
		// delivers the letters.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				char[] chars = new char[swiped.size()];
				for (int i = 0; i < chars.length; i++)
					chars[i] = (char) swiped.get(i).codes[0];
				trail.reset();
				invalidate();
				if (me.getActionMasked() == MotionEvent.ACTION_UP)
					ime.onSwipe(chars);
				// The final event is consumed as well, so KeyboardView never sees a release for
				// the swipe.
				return true;
			}
			break;
		}
		return super.onTouchEvent(me);
	}
}
