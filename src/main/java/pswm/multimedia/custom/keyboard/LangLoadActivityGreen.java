/*
 * Lists the keyboard's languages and, when the confirm button is pressed, loads the dictionary
 * file for the language chosen in the static KeypadGreenUtils fields (langueges, selectedLang,
 * rootPath) through DictionaryLoadingGreen, then closes. A banner ad loads once in onCreate. An
 * interstitial is rebuilt on every onResume and shown, if it has finished loading, on back or
 * after the share and rate actions of the settings popup. The popup's two rows come from arr, and
 * its click handler switches on the row position.
 */
package pswm.multimedia.custom.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.LangsAdapterGreen;
import com.asynctasks.DictionaryLoadingGreen;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class LangLoadActivityGreen extends Activity 
{
	ListView langlist;
	ArrayList<String> langs = new ArrayList<String>();
	/**
	 * Popup labels in row order: position 0 shares the app and position 1 opens its store page,
	 * matching the cases in openPopupMenu.
	 */
	String arr[] = { "Tell Your Friend", "Rate Us" };
	/**
	 * Assigned only in onResume, which runs before the user can press back or open the popup, so
	 * those handlers find it set.
	 */
	private InterstitialAd iad;

	@Override
	protected void onDestroy() {

		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The ad appears only if the request started in onResume has completed; otherwise the
		// screen just closes.
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	@Override
	protected void onResume() {
		// A fresh interstitial is built on each resume, so every return to this screen requests a
		// new ad.
		iad = new InterstitialAd(LangLoadActivityGreen.this);
		iad.setAdUnitId(getString(R.string.keyboardinterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		iad.loadAd(adRequest);
		
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			setContentView(R.layout.activity_load_lang_green);

			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		
		Typeface titlestyle = Typeface.createFromAsset(getAssets(), "book.otf");
		TextView title = (TextView) findViewById(R.id.textHeader);
		title.setTypeface(titlestyle);
		titlestyle = Typeface.createFromAsset(getAssets(), "heavy.otf");
		TextView title1 = (TextView) findViewById(R.id.textView1);
		title1.setTypeface(titlestyle);
		// Routed through onBackPressed so the header back button gets the same finish-and-ad
		// behaviour as the system back key.
		findViewById(R.id.BackButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		final ImageButton setting = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openPopupMenu(getApplicationContext(), setting);

			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
			
				try {
					// Entries have the form name(variant).index or name.index, and the base name
					// picks the file. For example, "English(AZERTY).1" cuts at "(" to give
					// "English", and "English.0" cuts at "." to give the same name, so all three
					// English layouts read dictionaries/English.txt.
					String name = KeypadGreenUtils.langueges
							.get(KeypadGreenUtils.selectedLang);
					String cutname = "";
					if (name.contains("(")) {
						cutname = name.substring(0, name.indexOf("(", 0));
					} else {
						cutname = name.substring(0, name.indexOf(".", 0));
					}
					File f = new File(KeypadGreenUtils.rootPath
							+ "/dictionaries/" + cutname + ".txt");
					// If the file is missing, nothing is loaded and the screen still closes below.
					if (f.exists()) {
						// On newer platforms the task runs on the shared thread pool rather than
						// the default serial executor, so it does not wait behind other
						// AsyncTasks.
						if (KeypadGreenUtils.isUpHoneycomb)
							new DictionaryLoadingGreen(getApplicationContext()).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, f);
						else
							new DictionaryLoadingGreen(getApplicationContext()).execute(f);
					}
				} catch (NumberFormatException e) {

					e.printStackTrace();
				}
				onBackPressed();
				
			}});

		// The first visit with an empty shared list seeds the three English layouts in name.index
		// form and then builds the shared adapter.
		if (KeypadGreenUtils.langueges.size() <= 0) {
			KeypadGreenUtils.langueges.add("English.0");
			KeypadGreenUtils.langueges.add("English(AZERTY).1");
			KeypadGreenUtils.langueges.add("English(QWERTZ).2");
			KeypadGreenUtils.setLangAdapter(LangLoadActivityGreen.this);
		}
		
			// langs starts empty for each new activity instance, so addLanguages fills it exactly
			// once per onCreate.
			langlist = (ListView) findViewById(R.id.listlang);
				addLanguages();		
				LangsAdapterGreen adapter = new LangsAdapterGreen(this, langs);
				langlist.setAdapter(adapter);
	
	}

	/**
	 * Inflates a list bound to arr and shows it as a focusable dropdown under btn, offset by the
	 * popup_x and popup_y dimensions; the item handler dismisses it after acting.
	 */
	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, final ImageButton btn) {
		View layout;
		final PopupWindow mDropdown;
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.popupdialog, null);
		ListView ls = (ListView) layout.findViewById(R.id.listView1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.menu_list_items_green, R.id.textdata, arr);
		ls.setAdapter(adapter);
		mDropdown = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		mDropdown.showAsDropDown(btn, 
				(int) getResources().getDimension(R.dimen.popup_x),
				(int) getResources().getDimension(R.dimen.popup_y));
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent i;
				switch (pos) {
				case 0:
					
					// Any failure while building or launching the share chooser is swallowed, and
					// the popup is still dismissed.
					try {
						i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT,
								getResources()
										.getString(R.string.app_name));
						String sAux = "\nLet me recommend you this application\n\n";
						sAux = sAux
								+ "https://play.google.com/store/apps/details?id="
								+ context.getPackageName() + " \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
						if (iad.isLoaded()) {
							iad.show();
						}
					} catch (Exception e) {
					}
					mDropdown.dismiss();
					break;
				case 1:
					// Tries the store app's market scheme first; ActivityNotFoundException falls
					// back to opening the web store page.
					Uri uri = Uri.parse("market://details?id="
							+ context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
						if (iad.isLoaded()) {
							iad.show();
						}
					} catch (ActivityNotFoundException e) {

						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
						
						if (iad.isLoaded()) {
							iad.show();
						}
					}
					// Case 1 falls through into an empty default, which does nothing more.
					mDropdown.dismiss();
				default:
				}
			}
		});
	}

	

	/**
	 * Appends 46 fixed display names to langs; because the list is never cleared here, a second
	 * call would duplicate every entry.
	 */
	public void addLanguages(){
		langs.add("English");
		langs.add("English(AZERTY)");
		langs.add("English(QWERTZ)");
		langs.add("Arabic");
		langs.add("Bulgarian");
		langs.add("Catalan");
		langs.add("Croatian");
		langs.add("Czech");
		langs.add("Danish");
		langs.add("Dutch");
		langs.add("Dutch(België)");
		langs.add("French");
		langs.add("Finnish");
		langs.add("Georgian");
		langs.add("German");
		langs.add("Greek");
		langs.add("Hebrew");		
		langs.add("Hindi");
		langs.add("Hungarian");
		langs.add("Indonesian");
		langs.add("Italian");
		langs.add("Japanese");		
		langs.add("Korean");
		langs.add("Korean(한국어)");
		langs.add("Lithuanian");
		langs.add("Malay");
		langs.add("Norwegian");
		langs.add("Persian");
		langs.add("Polish");
		langs.add("Portuguese");
		langs.add("Romanian");
		langs.add("Russian");		
		langs.add("Serbian");
		langs.add("Spanish");
		langs.add("Slovak");
		langs.add("Swedish");
		langs.add("Tagalog");
		langs.add("Thai");
		langs.add("Turkish");
		langs.add("Turkish(F key)");
		langs.add("Ukrainian");		
		langs.add("Urdu");
		langs.add("Vietnamese");
		langs.add("倉頡");
		langs.add("注音");
		langs.add("速頡");
	}
}
