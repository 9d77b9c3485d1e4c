/*
 * Lists font names in an activity whose header uses two bundled asset typefaces, and offers a
 * settings button that opens a dropdown popup with share and rate actions. onCreate reads the
 * "fontflg" extra, builds the name list and passes it to FontStyleAdapterGreen. onResume loads a
 * fresh interstitial and banner ad each time the activity comes to the foreground. The
 * interstitial in iad is shown after a popup action and when leaving by back, where the flag also
 * decides whether StartHomeActivityGreen is launched.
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.FontStyleAdapterGreen;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FontLoadActivityGreen extends Activity {

	ListView fontlist;
	ImageButton back,setting;
	/**
	 * Stays null until addFontItems fills it, so the adapter must be built after that call.
	 */
	ArrayList<String> fontitems = null;
	/**
	 * Copied from the "fontflg" extra; when true, back first launches StartHomeActivityGreen in a
	 * new task.
	 */
	boolean flg=false;
	/**
	 * Replaced on every onResume and read by the popup actions and by onBackPressed.
	 */
	private InterstitialAd iad;
	/**
	 * Popup menu labels; index 0 (share) and 1 (rate) match the cases of the switch in
	 * openPopupMenu.
	 */
	String arr[] =
		{
			"Tell Your Friend",
		 	"Rate Us"
		};
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// A new interstitial is created and loaded on each resume, so an ad already shown is
		// replaced by a freshly requested one.
		iad=new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.keyboardinterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		setContentView(R.layout.activity_font_green);
		
		Typeface titlestyle= Typeface.createFromAsset(getAssets(),"book.otf");
		TextView title=(TextView)findViewById(R.id.textHeader);
		title.setTypeface(titlestyle);
		
		titlestyle= Typeface.createFromAsset(getAssets(),"heavy.otf");
		TextView title1=(TextView)findViewById(R.id.textView1);
		title1.setTypeface(titlestyle);
		// The launching intent must carry extras; a missing "fontflg" key reads as false.
		flg=getIntent().getExtras().getBoolean("fontflg");

		fontlist = (ListView) findViewById(R.id.fontlist);
		// Must run before the adapter is created below, because fontitems is null until here.
		addFontItems();
		back = (ImageButton) findViewById(R.id.BackButton);
		setting = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}

		});
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openPopupMenu( getApplicationContext(),setting);
			}

		});

		FontStyleAdapterGreen fontadp = new FontStyleAdapterGreen(
				getApplicationContext(), fontitems);
		fontlist.setAdapter(fontadp);
	}

	/**
	 * Insertion order fixes each name's position, which the trailing numbers record: "Serif-Bold"
	 * is position 2, and the 33 entries run from 0 to 32.
	 */
	private void addFontItems() {
		fontitems = new ArrayList<String>();
		fontitems.add("Default");       // 0
		fontitems.add("Serif-Regular"); // 1
		fontitems.add("Serif-Bold");	// 2
		fontitems.add("Serif-Italic");	// 3
		fontitems.add("Serif-Bolditalic"); // 4
		fontitems.add("Pica Fell Font"); 	// 5
		fontitems.add("fresco Font"); // 6
		fontitems.add("Baar Antropos Font"); // 7
		fontitems.add("Mordred Font"); // 8
		fontitems.add("Black Tea Font"); // 9
		fontitems.add("A Year Rain Font"); // 10
		fontitems.add("Type Writter Font"); // 11
		fontitems.add("Abric Flue Font"); // 12
		fontitems.add("Cursor Font"); // 13
		fontitems.add("DEC-Terminal Font"); // 14
		fontitems.add("Caligula Font"); // 15
		fontitems.add("Link Low Font"); // 16
		fontitems.add("Over Free Font"); // 17
		fontitems.add("Script Font"); // 18
		fontitems.add("Nudely Font"); // 19
		fontitems.add("Pillow Font"); // 20
		fontitems.add("Renault New Font"); // 21
		fontitems.add("Saginaw Font"); // 22
		fontitems.add("Monitor Font"); // 23
		fontitems.add("Gotohellvetica Font"); // 24
		fontitems.add("Appendix Font"); // 25
		fontitems.add("Sonica Sent Font"); // 26
		fontitems.add("Slot Cut Font"); // 27
		fontitems.add("CSI Cream Font"); // 28
		fontitems.add("Stepsalt Font"); // 29
		fontitems.add("light sallow Font"); // 30
		fontitems.add("Asa Regular Font"); // 31
		fontitems.add("Solid Font"); // 32
	}

	/**
	 * Inflates the popup layout, fills its list from arr and shows it as a focusable dropdown
	 * under btn, offset by the popup_x and popup_y dimensions; the context argument only supplies
	 * the package name for the share and store links.
	 */
	@SuppressLint("NewApi")
	public  void openPopupMenu(Context context,ImageButton btn)
	{
		
	    LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = mInflater.inflate(R.layout.popupdialog, null);
	    ListView ls = (ListView)layout.findViewById(R.id.listView1);
	    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
	            R.layout.menu_list_items_green , R.id.textdata , arr);

	    ls.setAdapter(arrayAdapter);
	    
	    PopupWindow mDropdown = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);

	    // A background drawable is set so that the popup can be dismissed by touching outside it.
	    mDropdown.setBackgroundDrawable(new BitmapDrawable());
	    mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
	    mDropdown.showAsDropDown(btn,(int)getResources().getDimension(R.dimen.popup_x),(int)getResources().getDimension(R.dimen.popup_y));

	    ls.setOnItemClickListener(new OnItemClickListener() 
	    {
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
	            // pos is the index into arr, so reordering arr changes which action each row runs.
	            switch (pos) {
	            case 0:
	            	// Any failure while sharing is swallowed, and the popup is still dismissed
	            	// afterwards.
	            	try {
	            		Intent i = new Intent(Intent.ACTION_SEND);
		        		i.setType("text/plain");
		        		i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		        		String sAux = "\nLet me recommend you this application\n\n";
		        		// The shared text embeds the app's own package name in a store listing
		        		// link.
		        		sAux = sAux + "https://play.google.com/store/apps/details?id="+context.getPackageName()+" \n\n";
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
	                // Tries the store app's market URI first; if no activity handles it, the
	                // ActivityNotFoundException branch opens the same listing over http instead.
	                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		            	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		            try {
		                startActivity(goToMarket);
						if (iad.isLoaded()) {
							iad.show();
						}
		            } catch (ActivityNotFoundException e) {
		                startActivity(new Intent(Intent.ACTION_VIEW,
		                       Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
						if (iad.isLoaded()) {
							iad.show();
						}
		            }
	            	mDropdown.dismiss();
	                break;
	            }
	        }
	    });
	     
	    
	}
	
	@Override
	public void onBackPressed() {
		// When the flag is set, the home activity is started before this one finishes, so the user
		// lands on it instead of the previous screen.
		if(flg)
		{
		Intent flgIntent=new Intent(getApplicationContext(),StartHomeActivityGreen.class);
		flgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(flgIntent);
		}
		
		// RESULT_OK is set before super.onBackPressed finishes the activity, so a caller waiting
		// for a result receives it.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
		// The interstitial is shown only if it finished loading; otherwise leaving shows nothing.
		if(iad.isLoaded())
		{
			iad.show();
		}
	}
}
