package pswm.multimedia.custom.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * Launcher: loads the saved settings into KeypadGreenUtils, puts the bundled dictionaries where
 * LangLoadActivityGreen loads them from, then opens the home screen after a short delay and
 * finishes.
 */
public class SplashScreenActivityGreen extends Activity {

	static final int SPLASH_DELAY = 1000;
	Handler handler;
	Runnable openHome = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashScreenActivityGreen.this, StartHomeActivityGreen.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_green);
		KeypadGreenUtils.loadPreferences(this);
		copyDictionaries();
		handler = new Handler();
		handler.postDelayed(openHome, SPLASH_DELAY);
	}

	/**
	 * Copies each assets/dictionaries list not yet in rootPath/dictionaries there. Asset names are
	 * URL-encoded, since aapt takes ASCII file names only: "%E6%B3%A8%E9%9F%B3.txt" is "注音.txt".
	 */
	void copyDictionaries() {
		File dir = new File(KeypadGreenUtils.rootPath, "dictionaries");
		dir.mkdirs();
		try {
			for (String name : getAssets().list("dictionaries")) {
				File f = new File(dir, URLDecoder.decode(name, "UTF-8"));
				if (!f.exists())
					KeypadGreenUtils.copy(getAssets().open("dictionaries/" + name), f);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(openHome);
		super.onDestroy();
	}
}
