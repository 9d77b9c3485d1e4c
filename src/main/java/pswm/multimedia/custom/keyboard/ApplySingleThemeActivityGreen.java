/*
 * Shows a preview of one keyboard theme stored as an asset folder and, when the apply button is
 * pressed, writes that theme into the shared theme preferences and into static fields of
 * KeypadGreenUtils, then closes. onCreate reads the folder name, static flag and folder position
 * from the launching intent, lists the folder's images into gridArray and previews the first one
 * with Picasso. onClick stores that same first image and folderPosition, maps the position to a
 * text color index, resets transparency and photo flags, and may first ask in a dialog whether a
 * custom photo or background color should be replaced. A settings button opens a popup menu with
 * share and rate actions.
 */
package pswm.multimedia.custom.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.StaticKeypadThemeModelGreen;
import com.online.ListThemeActivityGreen;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ApplySingleThemeActivityGreen extends ActionBarActivity implements View.OnClickListener {
	/**
	 * tmpPos is the index into SimpleGreenIME.char_colorCodes that onClick derives from
	 * folderPosition; it is also the value passed to every setPhoto call.
	 */
	int tmpPos, folderPosition;
	String folderName;
	Bitmap bm;
	String path = null;
	boolean isStatic, isSelectedAll, isFromItemClick;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	/**
	 * Set in onCreate and used as the context for Picasso and for the confirmation dialog.
	 */
	static Activity act;
	ImageButton applyTheme;
	ImageView ivCheckBox, ivTheme;
	String[] names, themesBg;
	ArrayList<StaticKeypadThemeModelGreen> gridArray;
	String[] arr;
	TextView headerText;

	public ApplySingleThemeActivityGreen() {
		bm = null;
		gridArray = new ArrayList<StaticKeypadThemeModelGreen>();
		// Popup menu labels; onItemClick switches on their position, so 0 must stay the share
		// entry and 1 the rate entry.
		arr = new String[] { "Tell Your Friend", "Rate Us" };
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_apply_single_theme_green);
		act = this;
		Typeface titlestyle = Typeface.createFromAsset(getAssets(),
				"book.otf");
		final TextView title = ((TextView) findViewById(R.id.keyboardstyletext));
		title.setTypeface(titlestyle);
		findViewById(R.id.BackButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						onBackPressed();
					}
				});
		final ImageButton btnPopup = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		btnPopup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openPopupMenu(getApplicationContext(), btnPopup);
			}
		});
		// The preferences are reached through ListThemeActivityGreen.act, so that activity's
		// static field must already be set when this one is created.
		prefs = ListThemeActivityGreen.act.getSharedPreferences(
				KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		isSelectedAll = prefs.getBoolean("isSelectedAll", false);
		// A stored "isSelectedAll" only stays true when the stored folder ("0clouds" if none) is
		// the folder opened here.
		String selectedFolderName = prefs.getString("folderName", "0clouds");
		// The ".png" suffix is dropped so the extra names an asset folder; a missing extra makes
		// getStringExtra return null and this line throws.
		folderName = getIntent().getStringExtra("folderName").replace(".png",
				"");
		isStatic = getIntent().getBooleanExtra("staticTheme", false);
		if (isSelectedAll && !folderName.equals(selectedFolderName))
			isSelectedAll = false;
		folderPosition = getIntent().getIntExtra("folderPosition", 0);
		try {
			names = getImage(folderName);
			themesBg = getImage("background");
		} catch (IOException e) {
			e.printStackTrace();
		}
		File file = new File(getFilesDir().getAbsolutePath()
				+ "/keyboard_image.png");
		for (int i = 0; i < names.length; i++) {
			StaticKeypadThemeModelGreen model = new StaticKeypadThemeModelGreen();
			model.itemPath = "file:///android_asset/" + folderName + "/"
					+ names[i];
			gridArray.add(model);
		}

		// The stored selection is relative, for example "0clouds/clouds 1.png", so the prefix is
		// added to make it comparable with itemPath.
		String selectedTheme = "file:///android_asset/"
				+ prefs.getString("selectedTheme", "0clouds/clouds 1.png");
		// A previously saved keyboard_image.png in the app's files directory is decoded into bm
		// only when it exists.
		if (file.exists()) {
			path = file.getAbsolutePath();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bm = BitmapFactory.decodeFile(path, opts);

		}
		ivCheckBox = (ImageView) findViewById(R.id.iv_checkbox);
		ivTheme = (ImageView) findViewById(R.id.ivTheme);
		applyTheme = (ImageButton) findViewById(R.id.ApplyTheme);
		headerText = ((TextView) findViewById(R.id.keyboardstyletext));
		// Title from the folder name: leading sort character dropped, words capitalized
		try {
			// The first character is dropped and the next one upper-cased; with a space, the text
			// after the last space is also capitalized. Example "1red rose": "R" + "ed" + " " +
			// "R" + "ose" gives "Red Rose Theme"; "0clouds" gives "Clouds Theme". A one-character
			// name throws in subSequence(1, 2) and falls back to "Keyboard Theme".
			if (folderName.contains(" ")) {

				headerText
						.setText(folderName.toUpperCase().subSequence(1, 2)
								+ folderName.substring(2,
										folderName.lastIndexOf(" ")) + " "
								+ folderName
										.substring(folderName.lastIndexOf(" ") + 1,
												folderName.lastIndexOf(" ") + 2)
										.toUpperCase()
								+ folderName.substring(folderName.lastIndexOf(" ") + 2,
										folderName.length()) + " Theme");

			} else {
				headerText.setText(folderName.toUpperCase().subSequence(1, 2)
						+ folderName.substring(2, folderName.length()) + " Theme");

			}
		} catch (Exception e) {
			headerText.setText("Keyboard Theme");
		}
		applyTheme.setOnClickListener(this);

		// When this folder's first image is already the selected theme, the apply button is
		// disabled so the same theme is not applied again.
		if (selectedTheme
				.equals(gridArray.get(0).itemPath)) {
			ivCheckBox.setVisibility(View.GONE);
			applyTheme.setEnabled(false);
			applyTheme.setClickable(false);
		} else {
			ivCheckBox.setVisibility(View.GONE);
		}

		// Only the first image of the folder is previewed and later applied.
		Picasso.with(act).load(gridArray.get(0).itemPath).into(ivTheme);
	}

	private String[] getImage(String folderName) throws IOException {
		return getAssets().list(folderName);
	}

	/**
	 * Registered only on the apply button. The toast appears before any setting is written.
	 */
	public void onClick(View v) {
		Toast.makeText(getApplicationContext(),
				"Successfully Applied This Theme.", Toast.LENGTH_LONG).show();
		applyTheme.setEnabled(false);
		applyTheme.setClickable(false);
		ivCheckBox.setVisibility(View.GONE);
		isSelectedAll = false;
		KeypadGreenUtils.isColorCodeChange = false;
		edit.putBoolean("isColorCodeChange", false);
		isFromItemClick = true;
		isFromItemClick = false;
		KeypadGreenUtils.isStatic = isStatic;
		edit.putInt("theme_no", folderPosition);
		edit.putBoolean("isSelectedAll", false);
		edit.putBoolean("staticTheme", isStatic);
		// Stored without the asset prefix, in the same relative form onCreate reads back.
		edit.putString("selectedTheme",
				gridArray.get(0).itemPath
						.replace("file:///android_asset/", ""));
		edit.putString("folderName", folderName);
		edit.putInt("folderPosition", folderPosition);
		edit.putBoolean("onlineThemeSelected", false);
		// Key transparency and top background transparency get the same value in the preference
		// and in the static field so both stay in agreement.
		edit.putInt("KeyTrans", 255);
		KeypadGreenUtils.transparentKey = 255;
		edit.putInt("transparentTopbg", 255);
		KeypadGreenUtils.transparentTopbg = 255;
		edit.putString("packName", getPackageName());
		KeypadGreenUtils.onlineThemeSelected = false;
		tmpPos = folderPosition;

		// Maps theme position to a color index: 0→0, 1→7, 2→14, 3→3; any other position keeps its
		// own value, e.g. 5 stays 5.
		switch (folderPosition) {
		case 0:
			tmpPos = 0;
			break;
		case 1:
			tmpPos = 7;
			break;
		case 2:
			tmpPos = 14;
			break;
		case 3:
			tmpPos = 3;
			break;
		}

		// The bounds check keeps the index inside char_colorCodes; when the array is null or too
		// short, text and hint colors keep their previous values.
		if (SimpleGreenIME.char_colorCodes != null
				&& SimpleGreenIME.char_colorCodes.length > tmpPos) {
			KeypadGreenUtils.textColorCode = KeypadGreenUtils.hintColorCode = SimpleGreenIME.char_colorCodes[tmpPos];
			edit.putInt("textColorCode",
					SimpleGreenIME.char_colorCodes[tmpPos]);
			edit.putInt("hintColorCode",
					SimpleGreenIME.char_colorCodes[tmpPos]);
		}

		// The dialog appears only for non-static themes while a portrait or landscape photo or a
		// custom background color is active. It cannot be cancelled, so one of the two buttons
		// must be chosen.
		if (!isStatic
				&& (KeypadGreenUtils.isPhotoSet
						|| KeypadGreenUtils.isLandScapePhotoSet
						|| KeypadGreenUtils.ispotraitbgcolorchange || KeypadGreenUtils.islandscapebgcolorchange)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setCancelable(false);
			builder.setMessage(R.string.Alert_string)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface p1,
										final int p2) {
									// "Yes" applies the theme to both orientations and clears all
									// four photo and color flags, both in the statics and in the
									// preferences.
									KeypadGreenUtils.setPhoto(
											getApplicationContext(), tmpPos);
									KeypadGreenUtils.isPhotoSet = false;
									KeypadGreenUtils.isLandScapePhotoSet = false;
									edit.putBoolean("isPhotoSet", false);
									edit.putBoolean("isLandScapePhotoSet",
											false);
									KeypadGreenUtils.ispotraitbgcolorchange = false;
									edit.putBoolean("ispotraitbgcolorchange",
											false);
									KeypadGreenUtils.islandscapebgcolorchange = false;
									edit.putBoolean("islandscapebgcolorchange",
											false);

									// apply() writes in the background, commit() writes
									// synchronously; isUpHoneycomb selects which one is used.
									if (KeypadGreenUtils.isUpHoneycomb) edit.apply();
									else edit.commit();
									finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface p1,
										final int p2) {
									// "No" keeps the background color flags. With no photo set the
									// theme goes to both orientations; with only a portrait photo
									// it goes to landscape only; once a landscape photo is set,
									// the portrait flag is cleared and the theme replaces
									// portrait.
									if (!KeypadGreenUtils.isPhotoSet
											&& !KeypadGreenUtils.isLandScapePhotoSet) {
										KeypadGreenUtils.setPhoto(
												getApplicationContext(), tmpPos);
										KeypadGreenUtils.isPhotoSet = false;
										KeypadGreenUtils.isLandScapePhotoSet = false;
										edit.putBoolean("isPhotoSet", false);
										edit.putBoolean("isLandScapePhotoSet",
												false);
									} else {
										if (!KeypadGreenUtils.isLandScapePhotoSet) {
											KeypadGreenUtils.isLandScapePhotoSet = false;
											edit.putBoolean(
													"isLandScapePhotoSet",
													false);
											KeypadGreenUtils
													.setPhotoLandscapeOnly(
															getApplicationContext(),
															tmpPos);

										} else {
											KeypadGreenUtils.isPhotoSet = false;
											edit.putBoolean("isPhotoSet", false);
											KeypadGreenUtils
													.setPhotoPortraitOnly(
															getApplicationContext(),
															tmpPos);

										}
									}

									if (KeypadGreenUtils.isUpHoneycomb)
										edit.apply();
									else
										edit.commit();
									finish();
								}
							}).show();
		} else {
			// Without a dialog, a non-static theme clears the color flags and then chooses
			// orientations by the same rules as the "No" button.
			if (!isStatic) {
				KeypadGreenUtils.ispotraitbgcolorchange = false;
				edit.putBoolean("ispotraitbgcolorchange", false);
				KeypadGreenUtils.islandscapebgcolorchange = false;
				edit.putBoolean("islandscapebgcolorchange", false);

				if (!KeypadGreenUtils.isPhotoSet
						&& !KeypadGreenUtils.isLandScapePhotoSet) {
					KeypadGreenUtils.setPhoto(getApplicationContext(), tmpPos);
					KeypadGreenUtils.isPhotoSet = false;
					KeypadGreenUtils.isLandScapePhotoSet = false;
					edit.putBoolean("isPhotoSet", false);
					edit.putBoolean("isLandScapePhotoSet", false);
				} else {
					if (!KeypadGreenUtils.isLandScapePhotoSet) {
						KeypadGreenUtils.isLandScapePhotoSet = false;
						edit.putBoolean("isLandScapePhotoSet", false);
						KeypadGreenUtils.setPhotoLandscapeOnly(
								getApplicationContext(), tmpPos);

					} else {
						KeypadGreenUtils.isPhotoSet = false;
						edit.putBoolean("isPhotoSet", false);
						KeypadGreenUtils.setPhotoPortraitOnly(
								getApplicationContext(), tmpPos);

					}
				}

				if (KeypadGreenUtils.isUpHoneycomb)
					edit.apply();
				else
					edit.commit();
				finish();
			} else {
				// Static themes choose orientations the same way but write no photo flags to the
				// preferences.
				if (!KeypadGreenUtils.isPhotoSet
						&& !KeypadGreenUtils.isLandScapePhotoSet) {
					KeypadGreenUtils.setPhoto(getApplicationContext(), tmpPos);

				} else {
					if (!KeypadGreenUtils.isLandScapePhotoSet) {
						KeypadGreenUtils.isLandScapePhotoSet = false;
						KeypadGreenUtils.setPhotoLandscapeOnly(
								getApplicationContext(), tmpPos);

					} else {
						KeypadGreenUtils.setPhotoPortraitOnly(
								getApplicationContext(), tmpPos);

					}
				}
				finish();
			}
		}

		// finish() does not stop this method, so these lines run on every path, including right
		// after the dialog is shown and before any button is pressed; the dialog buttons then save
		// their own changes in a later write.
		edit.putInt("tmpPos", tmpPos);
		KeypadGreenUtils.selectedThemeNo = folderPosition;
		if (KeypadGreenUtils.isUpHoneycomb)
			edit.apply();
		else
			edit.commit();

	}

	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, ImageButton btn) {
		LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.popupdialog, null);
		ListView ls = (ListView) layout.findViewById(R.id.listView1);
		ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.menu_list_items_green,
				R.id.textdata, arr);
		ls.setAdapter(menuAdapter);
		final PopupWindow mDropdown = new PopupWindow(layout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		mDropdown
				.showAtLocation(btn, Gravity.TOP | Gravity.RIGHT, 0,
						(int) getResources().getDimension(
								R.dimen.checkbox_popup_y));
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				switch (pos) {
				case 0:
					try {
						// Sharing sends plain text with the app's store link through a chooser;
						// any exception is ignored and the popup is still dismissed.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						String app = getResources().getString(
								R.string.app_name);
						i.putExtra(Intent.EXTRA_SUBJECT, app);
						String sAux = "\nLet me recommend you this application\n\n";
						sAux = sAux
								+ "https://play.google.com/store/apps/details?id="
								+ context.getPackageName() + " \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
					} catch (Exception e) {
					}
					mDropdown.dismiss();
					break;
				case 1:
					// The market scheme is tried first; if no app handles it, the same page is
					// opened with an http URL instead.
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
				}
			}
		});
	}
}
