/*
 * Shows one downloaded keyboard theme stored in a folder on the device, with its first thumbnail,
 * a title built from the folder name, and a button that makes it the active theme. onCreate reads
 * the folder path from the launching intent, lists the folder's themethumb files through getImage
 * and hands the first one to the image loader. onClick writes the choice and reset values into the
 * theme preferences and the static KeypadGreenUtils flags, then broadcasts KEYBOARD_THEME_CHANGED
 * and finishes, first asking for confirmation when a custom photo or background color is set.
 * openPopupMenu offers share and rate actions.
 */
package pswm.multimedia.custom.keyboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.online.OnlineKeypadSubThemeImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ApplyDownloadedSingleThemeActivityGreen extends ActionBarActivity
		implements OnClickListener {
	/**
	 * Absolute paths of the theme's thumbnail files, in listing order; only index 0 is displayed,
	 * compared and saved.
	 */
	ArrayList<String> gridArray = new ArrayList<String>();
	String[] names;
	boolean isSelectedAll;
	boolean isFromItemClick;
	ImageView ivCheckBox;
	ImageView ivTheme;
	ImageButton applyTheme;
	String path = null;
	Bitmap bm = null;
	SharedPreferences prefs;
	Editor edit;
	OnlineKeypadSubThemeImageLoader loader;
	TextView headerText;
	String packName;
	/**
	 * Static handle to the live instance, set in onCreate and passed to the image loader.
	 */
	public static ApplyDownloadedSingleThemeActivityGreen acty;
	int tmpPos;
	String arr[] = { "Tell Your Friend", "Rate Us" };

	@Override
	protected void onDestroy() {
		// Cleared only when it still points to this instance, so a newer instance that already
		// replaced it keeps its reference.
		if (acty == this)
			acty = null;
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be a non-null path containing a slash; the last segment is dropped so
		// packName names the theme folder itself, which getImage and the colorcode lookup read
		// from.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_apply_single_theme_green);
		Typeface titlestyle = Typeface.createFromAsset(getAssets(), "book.otf");
		TextView title = (TextView) findViewById(R.id.keyboardstyletext);
		title.setTypeface(titlestyle);
		packName = getIntent().getStringExtra("packName");
		packName = packName.substring(0, packName.lastIndexOf("/"));
		findViewById(R.id.BackButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						onBackPressed();

					}
				});

		final ImageButton btnPopup = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		btnPopup.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				openPopupMenu(getApplicationContext(), btnPopup);
			}
		});
		acty = this;
		loader = new OnlineKeypadSubThemeImageLoader(acty, packName);
		prefs = getSharedPreferences(KeypadGreenUtils.THEME_PREFS,
				Context.MODE_PRIVATE);
		edit = prefs.edit();
		// A stored select-all state is kept only when the saved folder matches this theme and no
		// static theme is active; otherwise it resets to false.
		isSelectedAll = prefs.getBoolean("isSelectedAll", false);

		String selectedFolderName = prefs.getString("folderName", "0clouds");
		if (isSelectedAll && packName.equals(selectedFolderName)
				&& !KeypadGreenUtils.isStatic) {

		} else {
			isSelectedAll = false;
		}

		try {
			// Any I/O failure is only logged, and the loop below then iterates the array getImage
			// returned.
			names = getImage("themethumb");
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < names.length; i++) {
			gridArray.add(names[i]);

		}

		String selectedTheme = prefs.getString("selectedTheme", "");
		// A previously saved keyboard image in the app's files directory is decoded in 32-bit ARGB
		// when present.
		File file = new File(getFilesDir().getAbsolutePath()
				+ "/keyboard_image.png");
		if (file.exists()) {
			path = file.getAbsolutePath();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bm = BitmapFactory.decodeFile(path, opts);
		}
		ivCheckBox = (ImageView) findViewById(R.id.iv_checkbox);
		ivTheme = (ImageView) findViewById(R.id.ivTheme);
		applyTheme = (ImageButton) findViewById(R.id.ApplyTheme);
		headerText = (TextView) findViewById(R.id.keyboardstyletext);
		// Title is built from the theme folder name, capitalizing the first and last words
		String folderName = "0"
				+ packName.substring(packName.lastIndexOf("/") + 1,
						packName.length());
		try {
			if (folderName.contains(" ")) {
				headerText.setText(folderName.toUpperCase().subSequence(1, 2)
						+ folderName.substring(2,
								folderName.lastIndexOf(" "))
						+ " "
						+ folderName
								.substring(folderName.lastIndexOf(" ") + 1,
										folderName.lastIndexOf(" ") + 2)
								.toUpperCase()
						+ folderName.substring(folderName.lastIndexOf(" ") + 2,
								folderName.length()) + " Theme");

			} else {
				headerText.setText(folderName.toUpperCase().subSequence(1, 2)
						+ folderName.substring(2, folderName.length())
						+ " Theme");
			}
		} catch (Exception e) {
			// Reached when a substring index is out of range, for example an empty folder name
			// where "0" has no character at index 1.
			headerText.setText("Keyboard Theme");
		}

		applyTheme.setOnClickListener(this);
		// A saved selectedTheme equal to this theme's first thumbnail means it is already applied,
		// so the apply button is disabled; the checkbox is hidden in both cases.
		if (selectedTheme.equals(gridArray.get(0))) {
			ivCheckBox.setVisibility(View.GONE);
			applyTheme.setEnabled(false);
			applyTheme.setClickable(false);
		} else {
			ivCheckBox.setVisibility(View.GONE);
		}
		loader.DisplayImage(gridArray.get(0), ivTheme);

	}

	private String[] getImage(String folderName) throws IOException {
		// Holds at most seven paths; unused slots stay null, and an eighth file raises an index
		// exception that the catch logs before the partly filled array is returned.
		String fileNames[] = new String[7];
		try {
			int count = 0;
			File thumb = new File(packName + "/" + folderName);
			if ((thumb.exists()) && (thumb.isDirectory())) {

				for (File f : thumb.listFiles()) {
					fileNames[count] = f.getAbsolutePath();

					count++;

				}

				return fileNames;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return fileNames;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		// The toast and disabled button come first; the preferences, broadcast and finish follow
		// on this path or after the dialog choice.
		Toast.makeText(getApplicationContext(),
				"Successfully Applied This Theme.", Toast.LENGTH_LONG).show();
		applyTheme.setEnabled(false);
		applyTheme.setClickable(false);
		ivCheckBox.setVisibility(View.GONE);

		isSelectedAll = false;
		isFromItemClick = true;
		isFromItemClick = false;

		edit.putBoolean("isColorCodeChange", false);
		edit.putBoolean("isSelectedAll", false);
		edit.putBoolean("staticTheme", false);
		edit.putString("packName", packName);
		edit.putString("folderName", packName);
		// Key and top background transparency go back to 255, fully opaque, both in preferences
		// and in the static fields the keyboard reads.
		edit.putInt("KeyTrans", 255);
		KeypadGreenUtils.transparentKey = 255;
		edit.putInt("transparentTopbg", 255);
		KeypadGreenUtils.transparentTopbg = 255;

		edit.putString("selectedTheme", gridArray.get(0));

		// apply saves asynchronously and exists from API 9; older systems fall back to the
		// synchronous commit.
		if (KeypadGreenUtils.isUpHoneycomb) {
			edit.apply();
		} else {
			edit.commit();
		}

		// The broadcast carries the folder path under three keys, theme number 0 and the text
		// color, and is sent only after the preferences are saved.
		final Intent it = new Intent("KEYBOARD_THEME_CHANGED");
		it.putExtra("isOnline", true);
		it.putExtra("isSelectAll", false);
		it.putExtra("onlineSelectedPackageName", packName);
		it.putExtra("packName", packName);
		it.putExtra("folderName", packName);
		it.putExtra("onlineSelectedThemeNo", 0);
		String buildthemeNoimg = "/colorcode.png";
		// Text color defaults to opaque white; it is replaced by the center pixel of
		// theme0/colorcode.png, and a missing or unreadable file makes decodeFile return null,
		// whose exception the empty catch absorbs.
		int colors = 0xffffffff;
		try {
			Bitmap colorBim = BitmapFactory
					.decodeFile(packName + "/theme" + 0 + buildthemeNoimg);
			int x = colorBim.getWidth() / 2;
			int y = colorBim.getHeight() / 2;
			colors = colorBim.getPixel(x, y);
		} catch (Exception e) {

		}
		it.putExtra("textColorCode", colors);
		// Any custom portrait or landscape photo or background color triggers a non-cancelable
		// dialog; the user's answer decides whether those customizations are dropped.
		if (KeypadGreenUtils.isPhotoSet || KeypadGreenUtils.isLandScapePhotoSet
				|| KeypadGreenUtils.ispotraitbgcolorchange
				|| KeypadGreenUtils.islandscapebgcolorchange) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(R.string.Alert_string).setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Choosing Yes clears every photo and background color flag, static
							// and stored, and sets photochange so the new theme's images are used.
							KeypadGreenUtils.isPhotoSet = false;
							KeypadGreenUtils.isLandScapePhotoSet = false;
							edit.putBoolean("isPhotoSet", false);
							edit.putBoolean("isLandScapePhotoSet", false);
							edit.putBoolean("photochange", true);
							KeypadGreenUtils.ispotraitbgcolorchange = false;
							edit.putBoolean("ispotraitbgcolorchange", false);
							KeypadGreenUtils.islandscapebgcolorchange = false;
							edit.putBoolean("islandscapebgcolorchange", false);
							if (KeypadGreenUtils.isUpHoneycomb) {
								edit.apply();
							} else {
								edit.commit();
							}

							sendBroadcast(it);
							finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing No keeps the customizations, and KeypadGreenUtils copies in theme
					// images only for the orientations that have no custom photo.
					edit.putBoolean("photochange", false);
					if (!KeypadGreenUtils.isPhotoSet
							&& !KeypadGreenUtils.isLandScapePhotoSet) {
						KeypadGreenUtils
								.setPhotoFromOnlineTheme(getApplicationContext());
					}

					if (!KeypadGreenUtils.isLandScapePhotoSet) {
						KeypadGreenUtils
								.setPhotoFromOnlineThemeLandscapeOnly(getApplicationContext());
					}
					if (!KeypadGreenUtils.isPhotoSet) {
						KeypadGreenUtils
								.setPhotoFromOnlineThemePortraitOnly(getApplicationContext());
					}
					if (KeypadGreenUtils.isUpHoneycomb) {
						edit.apply();
					} else {
						edit.commit();
					}
					sendBroadcast(it);
					finish();
				}
			}).show();
		} else {
			// Without a dialog, the background color flags are cleared and photochange is set
			// before saving and broadcasting.
			KeypadGreenUtils.ispotraitbgcolorchange = false;
			edit.putBoolean("ispotraitbgcolorchange", false);
			KeypadGreenUtils.islandscapebgcolorchange = false;
			edit.putBoolean("islandscapebgcolorchange", false);
			if (!KeypadGreenUtils.isPhotoSet
					&& !KeypadGreenUtils.isLandScapePhotoSet) {
				KeypadGreenUtils.isPhotoSet = false;
				KeypadGreenUtils.isLandScapePhotoSet = false;
				edit.putBoolean("isPhotoSet", false);
				edit.putBoolean("isLandScapePhotoSet", false);
			} else {

				if (!KeypadGreenUtils.isLandScapePhotoSet) {
					KeypadGreenUtils.isLandScapePhotoSet = false;
					edit.putBoolean("isLandScapePhotoSet", false);
				} else {
					KeypadGreenUtils.isPhotoSet = false;
					edit.putBoolean("isPhotoSet", false);
				}
			}
			edit.putBoolean("photochange", true);

			if (KeypadGreenUtils.isUpHoneycomb) {
				edit.apply();
			} else {
				edit.commit();
			}

			sendBroadcast(it);
			finish();

		}

		// Runs as soon as the dialog is shown, before the user answers, because show does not
		// block.
		KeypadGreenUtils.selectedOnlineThemeNo = 0;

	}

	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, ImageButton btn) {
		// The popup lists the two arr entries; a click at position 0 shares, position 1 rates, and
		// each case dismisses the popup itself.
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.popupdialog, null);
		ListView ls = (ListView) layout.findViewById(R.id.listView1);

		ls.setAdapter(new ArrayAdapter<String>(
				this.getApplicationContext(),
				R.layout.menu_list_items_green,
				R.id.textdata,
				arr
				
						));
		final PopupWindow mDropdown = new PopupWindow(layout,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the focusable popup close when touched outside.
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		mDropdown.showAtLocation(btn, Gravity.RIGHT | Gravity.TOP, 0,
				(int) getResources().getDimension(R.dimen.checkbox_popup_y));

		ls.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				switch (pos) {

				case 0:

					// Any failure building or launching the share chooser is swallowed, and the
					// popup is still dismissed.
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, ApplyDownloadedSingleThemeActivityGreen.this.getResources()
								.getString(R.string.app_name));
						String sAux = "\nLet me recommend you this application\n\n";
						sAux += "https://play.google.com/store/apps/details?id="
								+ context.getPackageName() + " \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
					} catch (Exception e) {
					}

					mDropdown.dismiss();
					break;

				

				case 1:

					// The market scheme opens a store app; when no activity handles it, the same
					// details page opens through a web URL.
					Uri uri = Uri.parse("market://details?id="
							+ context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
					}

					mDropdown.dismiss();
					break;

				

				default:
					break;
				}
			}
		});

	}

}
