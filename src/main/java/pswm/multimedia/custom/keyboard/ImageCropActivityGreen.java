/*
 * Lets the user crop the image held in ChooseKeypadImageActivityGreen.mFileTemp to a fixed aspect
 * ratio and saves it as the portrait or landscape keyboard background. onCreate stores the screen
 * size and default keyboard heights in KeypadGreenUtils static fields. The save button hands the
 * crop to the saveImage task, which scales it to the keyboard size and writes a PNG to the app's
 * files directory off the main thread. On completion the temp file is deleted, flags are saved to
 * the theme preferences, a repeating notification alarm is scheduled and the activity finishes
 * with RESULT_OK.
 */
package pswm.multimedia.custom.keyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.edmodo.cropper.CropImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ImageCropActivityGreen extends Activity implements OnClickListener {
	
	CropImageView civ;
	/**
	 * Inverse of the "flg" extra; it selects the aspect ratio, target size, output file name and
	 * preference keys.
	 */
	boolean ispotraitImage=true;
	SharedPreferences prefs;
	/**
	 * Editor on the theme preferences, shared by saveImage.onPostExecute and startImageAlarm.
	 */
	SharedPreferences.Editor edit;
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_image_crop_green);
		//=======================SHAREDPREFRENCES=========================================
		SharedPreferences prefs=getSharedPreferences(KeypadGreenUtils.THEME_PREFS,Context.MODE_PRIVATE);
		edit=prefs.edit();

		//===================Get height and width of Display===============================
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		KeypadGreenUtils.w = dm.widthPixels;
		KeypadGreenUtils.h = dm.heightPixels;

		//keyboard default height in portrait mode
		int defaultKeyboardHeight = metrics.heightPixels/3;
		int defaultKeyboardHeightland = metrics.widthPixels/2;
		if(KeypadGreenUtils.DynamicKeyboardHeight==-1){
			KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight;	
		}
		if(KeypadGreenUtils.DynamicKeyboardHeightLandScape==-1){
			KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
		}
		//=============Decode the chosen image file into a Bitmap======================
		Bitmap imageBitmap = BitmapFactory.decodeFile(ChooseKeypadImageActivityGreen.mFileTemp.getAbsolutePath());
		findViewById(R.id.BackButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		Bundle b=getIntent().getExtras();
		// A "flg" extra of true means a landscape image.
		ispotraitImage=(!b.getBoolean("flg"));
		civ = (CropImageView) findViewById(R.id.imageView1);
		civ.setFixedAspectRatio(true);
		// Portrait crops are locked to 10:7 and landscape crops to 10:4.
		if(ispotraitImage)
		civ.setAspectRatio(10, 7);
		else
			civ.setAspectRatio(10, 4);
			
		civ.setImageBitmap(imageBitmap);
		
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_btn:

			// The crop is taken on the main thread and passed to the task, which only scales and
			// writes it.
			saveImage saveImageObj = new saveImage(civ.getCroppedImage());
			// On Honeycomb and later the task runs on the thread pool executor; on older versions
			// execute() is used.
			if(KeypadGreenUtils.isUpHoneycomb){
				saveImageObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				saveImageObj.execute();
			}
			break;
		default:
			break;
		}
		
	}

	class saveImage extends AsyncTask<Void, Void, Void>
	{
		Bitmap bmp;
		ProgressDialog pd;
		
		public saveImage(Bitmap bmp) {
			this.bmp=bmp;
		}
		@Override
		protected void onPreExecute() {
			// A non-cancelable dialog blocks input until onPostExecute dismisses it.
			pd=new ProgressDialog(ImageCropActivityGreen.this);
			pd.setMessage("Saving...");
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			final DisplayMetrics dm = getResources().getDisplayMetrics();
			KeypadGreenUtils.w = dm.widthPixels;
			KeypadGreenUtils.h = dm.heightPixels;
			File file=new File(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
			File landscapeImage=new File(getFilesDir().getAbsolutePath() + "/keyboard_image_land.png");
			try {
				if(ispotraitImage)
				{
				try {
					// Portrait target is screen width × portrait keyboard height, for example
					// 1080×640; if scaling throws, the unscaled crop is written.
					bmp=Bitmap.createScaledBitmap(bmp, KeypadGreenUtils.w, KeypadGreenUtils.DynamicKeyboardHeight,false);
				} catch (Exception e) {}
				
				FileOutputStream out = new FileOutputStream(file);
				bmp.compress(CompressFormat.PNG,100,out);
				out.close();
				}
				else
				{
					try {
						// Landscape width uses h, the portrait-mode height, as the long side; a
						// 1080×1920 screen gives 1920×540.
						bmp=Bitmap.createScaledBitmap(bmp, KeypadGreenUtils.h, KeypadGreenUtils.DynamicKeyboardHeightLandScape,false);
					} catch (Exception e) {}
					
					FileOutputStream out = new FileOutputStream(landscapeImage);
					bmp.compress(CompressFormat.PNG,100,out);
					out.close();
				}
				
				// Drops Picasso's cached copy of the portrait file path so that later loads reread
				// it from disk.
				Picasso.with(getApplicationContext()).invalidate(file);
			} catch (IOException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// The temp source image is removed once the result is written.
			if(ChooseKeypadImageActivityGreen.mFileTemp.exists())
				ChooseKeypadImageActivityGreen.mFileTemp.delete();
			// Marks a photo as set for this orientation and clears its background-colour flag,
			// both in the static fields and in preferences.
			if(ispotraitImage)
			{	KeypadGreenUtils.isPhotoSet=true;
				edit.putBoolean("isPhotoSet", true);
				KeypadGreenUtils.ispotraitbgcolorchange=false;
				edit.putBoolean("ispotraitbgcolorchange", false);
			}
			else
			{
				KeypadGreenUtils.isLandScapePhotoSet=true;
				edit.putBoolean("isLandScapePhotoSet", true);	
				KeypadGreenUtils.islandscapebgcolorchange=false;
				edit.putBoolean("islandscapebgcolorchange", false);
				
			}
			// apply() writes asynchronously on Honeycomb and later; commit() is used otherwise.
			if(KeypadGreenUtils.isUpHoneycomb){
				edit.apply();
			}
			else{
				edit.commit();
			}
			pd.dismiss();
			startImageAlarm();
			setResult(RESULT_OK);
			finish();
			super.onPostExecute(result);
		}
	} 
	/**
	 * Cancels any alarm for the same PendingIntent, saves the current time under
	 * "CurrentMiliSeconds", then sets a daily RTC_WAKEUP alarm that starts ShowPhotoNotification.
	 * The first trigger falls sevendayMillisecond from now, at the configured hour, minute and
	 * second.
	 */
	private void startImageAlarm() {
		Intent notificationIntent = new Intent(getApplicationContext(),ShowPhotoNotification.class);

		// FLAG_CANCEL_CURRENT replaces any existing PendingIntent for this service, so only one
		// alarm schedule stays active.
		PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(),0, notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am =  (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(contentIntent);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis() + KeypadGreenUtils.sevendayMillisecond);
		edit.putLong("CurrentMiliSeconds", System.currentTimeMillis());			
		edit.apply();
		// The time of day is set after the offset is added, so the offset picks the day and these
		// fields pick the time within it.
		calendar.set(Calendar.HOUR_OF_DAY, KeypadGreenUtils.HourNotification);
		calendar.set(Calendar.MINUTE,KeypadGreenUtils.MinuteNotification);
		calendar.set(Calendar.SECOND,KeypadGreenUtils.SecondNotification);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,contentIntent);
	}
}
