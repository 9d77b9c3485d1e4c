/*
 * Guides the user to enable this package's input method in system settings and then pick it as the
 * default. The enable button shows while it is not enabled, and the switch button shows once it
 * is. The state is rechecked on every window focus change, and when the method is both enabled and
 * default the screen returns RESULT_OK and finishes. While settings are open, an
 * InputMethodChangedReceiver runs every 500 ms on the shared KeypadGreenUtils.timer. On stop, a
 * notification is posted if the method is enabled but not default, and cancelled otherwise.
 */
package pswm.multimedia.custom.keyboard;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;

public class SetKeypadKeyBoardActivityGreen extends Activity {

	boolean isKeyboardEnabled, isKeyboardSet;
	ImageButton btnEnableKeyboard, btnSwitchKeyboard;
	TextView tex2, tex3;
	/**
	 * Timer task that is cancelled before each replacement, so at most one copy of this field is
	 * scheduled.
	 */
	InputMethodChangedReceiver imchange;

	@Override
	protected void onDestroy() {

		try {
			if (imchange != null) {
				imchange.cancel();
			}
		} catch (Exception e) {
		}
		// A cancelled java.util.Timer cannot schedule again, which is why the enable handler
		// builds a new one before scheduling.
		KeypadGreenUtils.timer.cancel();

		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_keypad_keyboard_green);
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		// Created here but not scheduled; scheduling happens only in the enable button's handler.
		imchange = new InputMethodChangedReceiver(getApplicationContext(), true);
		
		btnEnableKeyboard = (ImageButton) findViewById(R.id.btnEnableKeyboard);
		btnSwitchKeyboard = (ImageButton) findViewById(R.id.btnSetKeyboard);
		ApplyFont();
		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();
		if (isKeyboardEnabled) {
			tex3.setText("Switch Photo Keyboard");
			btnEnableKeyboard.setVisibility(View.GONE);
			btnSwitchKeyboard.setVisibility(View.VISIBLE);
		} else {
			tex3.setText("Enable Photo Keyboard");
			btnEnableKeyboard.setVisibility(View.VISIBLE);
			btnSwitchKeyboard.setVisibility(View.GONE);

		}

		// Enable is clickable only while not enabled. Switch is clickable when not enabled but
		// already default, and is disabled once enabled.
		btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
		if (!isKeyboardEnabled)
			btnSwitchKeyboard.setEnabled(isKeyboardSet);
		else
			btnSwitchKeyboard.setEnabled(!isKeyboardEnabled);
		
		btnEnableKeyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						Settings.ACTION_INPUT_METHOD_SETTINGS);
				startActivityForResult(i, 7);
				KeypadGreenUtils.timer.cancel();
				// Replaces the shared timer, because the previous one was just cancelled and would
				// reject new tasks.
				KeypadGreenUtils.timer = new Timer();
				if (imchange != null) {
					imchange.cancel();
				}
				imchange = new InputMethodChangedReceiver(getApplicationContext(), true);
				// First run after 500 ms, then every 500 ms until the task or timer is cancelled.
				KeypadGreenUtils.timer.scheduleAtFixedRate(imchange, 500, 500);
			}
		});

		btnSwitchKeyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imeManager != null) {
					imeManager.showInputMethodPicker();
				} else {
					Toast.makeText(SetKeypadKeyBoardActivityGreen.this, "Error", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	private void ApplyFont() {

		tex2 = (TextView) findViewById(R.id.textView2);
		tex3 = (TextView) findViewById(R.id.textView3);
		Typeface book = Typeface.createFromAsset(getAssets(), "book.otf");
		Typeface heavy = Typeface.createFromAsset(getAssets(), "heavy.otf");
		tex2.setTypeface(book);
		tex3.setTypeface(heavy);
	}

	/**
	 * Matches the package name against the string form of the enabled list, so any input method
	 * from this package counts.
	 */
	private boolean KeyboardIsEnabled() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		String list = im.getEnabledInputMethodList().toString();
		return list.contains(getApplicationContext().getPackageName());
	}

	/**
	 * True only when the system default input method's component equals SimpleGreenIME in this
	 * package.
	 */
	private boolean KeyboardIsSet() {
		String id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName defaultInputMethod = ComponentName.unflattenFromString(id);
		ComponentName myInputMethod = new ComponentName(getApplicationContext(),
				SimpleGreenIME.class);
		return (myInputMethod.equals(defaultInputMethod));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Focus returns here after the settings screen or the picker closes, so this recheck picks
		// up the user's changes.
		isKeyboardEnabled = KeyboardIsEnabled();

		if (isKeyboardEnabled)
			try {
				if (imchange != null) {
					imchange.cancel();
				}
			} catch (Exception e) {

			}
		if (isKeyboardEnabled) {
			tex3.setText("Switch Photo Keyboard");
			btnEnableKeyboard.setVisibility(View.GONE);
			btnSwitchKeyboard.setVisibility(View.VISIBLE);
		} else {
			tex3.setText("Enable Photo Keyboard");
			btnEnableKeyboard.setVisibility(View.VISIBLE);
			btnSwitchKeyboard.setVisibility(View.GONE);

		}
		isKeyboardSet = KeyboardIsSet();
		if (!isKeyboardEnabled)
			btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
		else {
			// Enabled but not yet default: enable is greyed out and switch becomes clickable.
			if (!isKeyboardSet) {
				btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
				btnSwitchKeyboard.setEnabled(!isKeyboardSet);
			} else {
				// Enabled and default: reports success to the caller and closes.
				setResult(RESULT_OK);
				finish();
				super.onWindowFocusChanged(hasFocus);
			}
		}
	}

	@Override
	public void onBackPressed() {
		try {
			if (imchange != null) {
				imchange.cancel();
			}
		} catch (Exception e) {
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// TimerTask.cancel returns false when the task was never scheduled or was already
		// cancelled; in that case an unscheduled replacement is created.
		if (!imchange.cancel()) {
			imchange = new InputMethodChangedReceiver(getApplicationContext(), true);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		
		try {
			KeypadGreenUtils.getCurrentProcess(getApplicationContext());
			// The reminder is posted only in the middle state, enabled but not default, and any
			// earlier one is cleared otherwise.
			if (isKeyboardEnabled && !isKeyboardSet) {

				sendNotification();

			} else {
				NotificationManager nMgr = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nMgr.cancel(KeypadGreenUtils.NOTIFICATION_ID);
			}
		} catch (Exception e) {

		}
		super.onStop();
	}

	/**
	 * Tapping the notification opens SplashScreenActivityGreen, and it auto-cancels. Reusing
	 * NOTIFICATION_ID makes each post replace the last one. The post is followed by a 400 ms
	 * vibration.
	 */
	public void sendNotification() {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		Intent intent = new Intent(getApplicationContext(), SplashScreenActivityGreen.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		builder.setContentIntent(pendingIntent);
		builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
		builder.setContentTitle("Set Input Method");
		builder.setContentText("you did not set input method of this keyboard");
		builder.setSubText("Tap to set it now.");
		builder.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(KeypadGreenUtils.NOTIFICATION_ID, builder.build());
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(400);
	}

}
