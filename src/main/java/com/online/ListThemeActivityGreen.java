package com.online;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.File;

import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

/**
 * The themes screen: two tabs, the bundled and downloaded themes (OfflineThemeFragmentGreen) and
 * the themes of the theme server (OnlineThemeFragmentGreen), one shown at a time.
 */
public class ListThemeActivityGreen extends ActionBarActivity implements View.OnClickListener {

	public static ListThemeActivityGreen act;
	/** True when the keyboard opened this screen. */
	public static boolean fromKbd;

	ProgressBar progressBar;
	Button btnOffline, btnOnline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		fromKbd = getIntent().getBooleanExtra("fromKbd", false);
		setContentView(R.layout.activity_list_theme_green);

		File themes = new File(KeypadGreenUtils.SDPATH);
		if (!themes.exists())
			themes.mkdirs();

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		btnOffline = (Button) findViewById(R.id.btnOffline);
		btnOnline = (Button) findViewById(R.id.btnOnline);
		btnOffline.setOnClickListener(this);
		btnOnline.setOnClickListener(this);

		if (savedInstanceState == null)
			showTab(false);
	}

	@Override
	public void onClick(View v) {
		showTab(v == btnOnline);
	}

	/** Shows one tab's fragment; the online one then asks the server for its themes. */
	void showTab(boolean online) {
		btnOffline.setSelected(!online);
		btnOnline.setSelected(online);
		hideProgressBar();
		Fragment f = online ? new OnlineThemeFragmentGreen() : new OfflineThemeFragmentGreen();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, f).commit();
		getSupportFragmentManager().executePendingTransactions();
		// PrefetchDataGet hands its list to OnlineThemeFragmentGreen.of, set when its view is made.
		if (online)
			new PrefetchDataGet(this).execute();
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}
}
