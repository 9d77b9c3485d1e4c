package pswm.multimedia.custom.keyboard;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Polled by KeypadGreenUtils.timer while the user is in the system input-method settings. Once
 * this app's input method is enabled, it stops polling and, when bringBack is set, brings
 * SetKeypadKeyBoardActivityGreen back to the front.
 */
public class InputMethodChangedReceiver extends TimerTask {

	Context context;
	boolean bringBack;

	public InputMethodChangedReceiver(Context context, boolean bringBack) {
		this.context = context;
		this.bringBack = bringBack;
	}

	@Override
	public void run() {
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im == null)
			return;
		for (InputMethodInfo info : im.getEnabledInputMethodList()) {
			if (context.getPackageName().equals(info.getPackageName())) {
				cancel();
				if (bringBack) {
					Intent i = new Intent(context, SetKeypadKeyBoardActivityGreen.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(i);
				}
				return;
			}
		}
	}
}
