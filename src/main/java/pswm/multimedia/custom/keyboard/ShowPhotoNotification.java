/*
 * A started service that posts one tappable reminder to change the keyboard photo and then stops.
 * Tapping the notification opens ChooseKeypadImageActivityGreen and dismisses it. Nothing binds to
 * the service, and it is not restarted after being killed.
 */
package pswm.multimedia.custom.keyboard;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Started by the alarm that ImageCropActivityGreen sets: posts a reminder to change the keyboard
 * photo, whose tap opens ChooseKeypadImageActivityGreen, then stops itself.
 */
public class ShowPhotoNotification extends Service {

	/**
	 * One above the app's other notification id, so this reminder never replaces that
	 * notification.
	 */
	static final int PHOTO_NOTIFICATION_ID = KeypadGreenUtils.NOTIFICATION_ID + 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent open = new Intent(getApplicationContext(), ChooseKeypadImageActivityGreen.class);
		// A service has no task of its own, so the activity must be started in a new one.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle("Change Keyboard Photo");
		builder.setContentText("Give your keyboard a new photo.");
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Posting under a fixed id replaces an earlier reminder instead of adding a second one.
		nm.notify(PHOTO_NOTIFICATION_ID, builder.build());
		// stopSelf(startId) stops the service only if no later start request has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
