/*
 * A Keyboard whose keys are resized to fit a requested total height. The key height is that total
 * divided by four, or by five when set is 0 and KeypadGreenUtils.CurrentLang matches one of three
 * indexes. setKeyHeight then restacks the rows so each one starts one key height below the last.
 * getHeight reports the stored total instead of the height computed from the layout.
 */
package pswm.multimedia.custom.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class MyKeypadKeyboardGreen extends Keyboard {

	int keyboardHeight;
	int mVerticalGap;
	int mKeyHeight, lastHeight;
	int margin;
	int set = 0;
	Context c;

	public MyKeypadKeyboardGreen(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
		// This constructor keeps the layout's own key and total heights; mVerticalGap stays 0, so
		// restacking packs the rows with no gaps.
		lastHeight = getKeyHeight() + getVerticalGap();
		// the rows keep the key height and total height of the layout file
		mKeyHeight = getKeyHeight();
		keyboardHeight = super.getHeight();
		setKeyHeight(mKeyHeight);
		c=context;
	}

	/**
	 * mode goes into set; when it is non-zero, the five-row case is skipped.
	 */
	public MyKeypadKeyboardGreen(Context context, int xmlLayoutResId, int newKeyboardHeight,
			int mode) {
		super(context, xmlLayoutResId);
		set = mode;
		keyboardHeight = newKeyboardHeight;
		
		if (set == 0)
		{
			// these languages split the height into five rows
			if (KeypadGreenUtils.CurrentLang == 21 || KeypadGreenUtils.CurrentLang == 37
					|| KeypadGreenUtils.CurrentLang == 44)
				mKeyHeight = keyboardHeight / 5;
			else
				mKeyHeight = keyboardHeight / 4;
		}
		else
		{	
			// For example, 800 px gives 200 px keys in four rows, or 160 px keys in the five-row
			// case.
			mKeyHeight = keyboardHeight / 4;
		}
		mVerticalGap = 0;
		lastHeight = getKeyHeight() + getVerticalGap();
		setKeyHeight(mKeyHeight);
		getNearestKeys(0, 0);		
	}

	/**
	 * Recomputes the key height for an existing keyboard in the same way as the sized constructor.
	 */
	void setkeyBoardHeight(int newKeyboardHeight) {
		keyboardHeight = newKeyboardHeight;
		
		if (set == 0)
		{	
			// these languages split the height into five rows
			if (KeypadGreenUtils.CurrentLang == 21 || KeypadGreenUtils.CurrentLang == 37
					|| KeypadGreenUtils.CurrentLang == 44)
				mKeyHeight = keyboardHeight / 5;
			else
				mKeyHeight = keyboardHeight / 4;
		}
		else
		{	
			mKeyHeight = keyboardHeight / 4;
		}
		mVerticalGap = 0;
		lastHeight = getKeyHeight() + getVerticalGap();
		setKeyHeight(mKeyHeight);
		getNearestKeys(0, 0);
	}

	@Override
	public int getHeight() {
		return keyboardHeight;
	}

	/**
	 * Walks the keys in list order. Keys at y 0 stay in the first row, and each time a key's
	 * original y exceeds the last one seen, margin advances one row. With original rows at 0, 60
	 * and 120 and 200 px keys, the rows end at 0, 200 and 400.
	 */
	@Override
	protected void setKeyHeight(int height) {
		int lastindex=0;
		margin = 0;
		for (Keyboard.Key k : getKeys()) {
			k.height = height;
			if (k.y != 0) {
				if (k.y - lastindex > 0) {
					margin += mKeyHeight + mVerticalGap;
					lastindex = k.y;
				}
				k.y = margin;
			}
		}
		super.setKeyHeight(height);
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		
		return super.createKeyFromXml(res, parent, x, y, parser);
	}

	
	/**
	 * Returns the list index of the first key containing the point, or an empty array when no key
	 * does.
	 */
	@Override
	public int[] getNearestKeys(int x, int y) {
		int i=0;
		List<Key> keys = getKeys();
		Keyboard.Key[] mKeys = keys.toArray(new Keyboard.Key[keys.size()]);
		for(Keyboard.Key key : mKeys) {
			if(key.isInside(x, y)) {
				return new int[] {i};
			}
			i++;
		}
		return new int[0];
	}
}
