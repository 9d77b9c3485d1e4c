/*
 * A full-width window pinned to the top, holding one text field, that keeps the soft keyboard
 * showing. While it is open, it sets KeypadGreenUtils.isSearchOpen and publishes itself in the
 * static SearchAct. Done, back, pause and destroy clear the flag, and losing window focus closes
 * the screen.
 */
package pswm.multimedia.custom.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class SearchGoogleActivityGreen extends Activity {

	/**
	 * Holds the current instance while it is open and is cleared on back or destroy.
	 */
	public static Activity SearchAct;
	EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_search_green);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;

		KeypadGreenUtils.isSearchOpen = true;
			SearchAct = this;
		text = (EditText) findViewById(R.id.editText1);

		Button Done = (Button) findViewById(R.id.DoneBtn);
		Done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeypadGreenUtils.isSearchOpen = false;

				// After finishing, the soft input is toggled with SHOW_FORCED.
				finish();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
						InputMethodManager.SHOW_FORCED, 0);

			}
		});

	}

	@Override
	protected void onDestroy() {
		KeypadGreenUtils.isSearchOpen = false;
		// Clears the reference only if it still points here, so a newer instance that replaced it
		// is kept.
		if (SearchAct == this)
			SearchAct = null;

		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		KeypadGreenUtils.isSearchOpen = false;
		SearchAct = null;
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		finish();
		moveTaskToBack(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("FINISH", "FOCUS = " + hasFocus);
		// Any window that takes focus, such as a dialog, closes this screen.
		if (!hasFocus) {
		
			finish();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		KeypadGreenUtils.isSearchOpen = false;
			super.onPause();
	}

}
