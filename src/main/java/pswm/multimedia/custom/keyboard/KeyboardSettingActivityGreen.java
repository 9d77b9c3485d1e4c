package pswm.multimedia.custom.keyboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taltarex.tabs.DisplayTab;
import com.taltarex.tabs.FontTab;
import com.taltarex.tabs.GeneralTab;
import com.taltarex.tabs.SoundTab;
import com.taltarex.tabs.SwipeTab;

/**
 * The keyboard settings screen (also the input method's settings activity). It hosts the five
 * tabs of com.taltarex.tabs, one at a time; the tabs write through the static prefs/edit, which
 * are the THEME_PREFS preferences that KeypadGreenUtils.loadPreferences reads back.
 */
public class KeyboardSettingActivityGreen extends FragmentActivity implements View.OnClickListener {

	public static Activity act;
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor edit;

	private static final int[] TAB_BUTTONS = { R.id.tabGeneral, R.id.tabDisplay, R.id.tabFont,
			R.id.tabSound, R.id.tabSwipe };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		prefs = KeypadGreenUtils.getPrefs(this);
		edit = prefs.edit();
		// The system may open this screen straight from the keyboard's settings, before the
		// launcher ran: the tabs show the static fields, so load what was saved first.
		KeypadGreenUtils.loadPreferences(this);
		setContentView(R.layout.activity_keyboard_setting_green);
		for (int id : TAB_BUTTONS)
			findViewById(id).setOnClickListener(this);
		if (savedInstanceState == null)
			showTab(R.id.tabGeneral);
	}

	@Override
	public void onClick(View v) {
		showTab(v.getId());
	}

	private void showTab(int buttonId) {
		Fragment tab;
		if (buttonId == R.id.tabDisplay)
			tab = new DisplayTab();
		else if (buttonId == R.id.tabFont)
			tab = new FontTab();
		else if (buttonId == R.id.tabSound)
			tab = new SoundTab();
		else if (buttonId == R.id.tabSwipe)
			tab = new SwipeTab();
		else
			tab = new GeneralTab();
		for (int id : TAB_BUTTONS)
			findViewById(id).setSelected(id == buttonId);
		getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, tab).commitNow();
	}
}
