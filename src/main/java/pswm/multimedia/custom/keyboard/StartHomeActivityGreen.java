/*
 * Home screen that routes each of its six buttons to one of the app's screens. All buttons share
 * this activity as their click listener, and onClick picks the target activity by view id. The
 * theme list and font screens are told that they were opened from the app rather than from the
 * keyboard.
 */
package pswm.multimedia.custom.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.online.ListThemeActivityGreen;

/**
 * Home screen: one button for each screen of the app.
 */
public class StartHomeActivityGreen extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_home_green);
		findViewById(R.id.btnHomeSetKeyboard).setOnClickListener(this);
		findViewById(R.id.btnHomeThemes).setOnClickListener(this);
		findViewById(R.id.btnHomePhoto).setOnClickListener(this);
		findViewById(R.id.btnHomeSettings).setOnClickListener(this);
		findViewById(R.id.btnHomeFonts).setOnClickListener(this);
		findViewById(R.id.btnHomeLangs).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btnHomeSetKeyboard:
			i = new Intent(this, SetKeypadKeyBoardActivityGreen.class);
			break;
		case R.id.btnHomeThemes:
			// Opened from the app, not from the keyboard.
			ListThemeActivityGreen.fromKbd = false;
			i = new Intent(this, ListThemeActivityGreen.class);
			break;
		case R.id.btnHomePhoto:
			i = new Intent(this, ChooseKeypadImageActivityGreen.class);
			break;
		case R.id.btnHomeSettings:
			i = new Intent(this, KeyboardSettingActivityGreen.class);
			break;
		case R.id.btnHomeFonts:
			i = new Intent(this, FontLoadActivityGreen.class);
			// false here, whereas the keyboard's font key passes true.
			i.putExtra("fontflg", false);
			break;
		case R.id.btnHomeLangs:
			i = new Intent(this, LangLoadActivityGreen.class);
			break;
		// Any other id starts nothing.
		default:
			return;
		}
		startActivity(i);
	}
}
