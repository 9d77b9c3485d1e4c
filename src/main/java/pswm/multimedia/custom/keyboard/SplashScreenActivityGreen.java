package pswm.multimedia.custom.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher: loads the saved settings into KeypadGreenUtils, then opens the home screen after a
 * short delay and finishes.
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
		handler = new Handler();
		handler.postDelayed(openHome, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(openHome);
		super.onDestroy();
	}
}
