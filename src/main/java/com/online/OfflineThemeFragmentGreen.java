/*
 * Lists built-in and downloaded keyboard themes in a grid and opens the matching apply screen on
 * tap. Each onStart rereads the selection from preferences and starts a GetTHemes task. That task
 * gathers asset images from 'albums' and subfolders of KeypadGreenUtils.SDPATH off the UI thread,
 * then installs a new LazyThemeAdapterGreen and acts as the grid's click listener. The task and
 * its click handler share the fragment fields names and listData, while ListThemeActivityGreen.act
 * supplies preferences, assets and the progress bar. An interstitial ad is rebuilt on each resume
 * and shown after a theme screen starts, if it has loaded.
 */
package com.online;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pswm.multimedia.custom.keyboard.ApplyDownloadedSingleThemeActivityGreen;
import pswm.multimedia.custom.keyboard.ApplySingleThemeActivityGreen;
import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OfflineThemeFragmentGreen extends Fragment 
{
	GridView gv;
	LazyThemeAdapterGreen adapter;
	int i = 0;
	/**
	 * Asset file names from 'albums'. Entry i belongs to grid position i because asset items are
	 * listed first.
	 */
	String[] names;
	/**
	 * The list the grid currently shows. Each finished load replaces it whole, and onItemClick
	 * indexes it.
	 */
	ArrayList<OfflineKeypadThemeModelGreen> listData = new ArrayList<OfflineKeypadThemeModelGreen>();
	SharedPreferences prefs;
	int width,height;
	/**
	 * Selection key handed to the adapter: an asset URI, a stored packName, or 'Static Selected'.
	 */
	String selectedPackName;
	boolean isOnlineSelected;
	
	private InterstitialAd iad;
	@Override
	public void onResume() {
		// A fresh ad object is built and requested on every resume, and onItemClick shows it only
		// once loaded.
		iad = new InterstitialAd( getActivity() );
		iad.setAdUnitId( getString(R.string.keyboardinterestial) );

		AdRequest adRequest = new AdRequest.Builder()
		.build();
		
		iad.loadAd(adRequest);
		
		super.onResume();
	}
	
	View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater
				.inflate(R.layout.offlline_freg_green, container, false);
		
		// Preferences come from the shared ListThemeActivityGreen.act, so that activity must exist
		// before this view is created.
		prefs = ListThemeActivityGreen.act.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
		
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		selectedPackName = prefs.getString("selectedTheme", "0diwali");
		isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
		
		if(!isOnlineSelected)
		{
			selectedPackName = "file:///android_asset/albums"
					+prefs.getString("folderName", "0diwali") + ".png";
		}
		else
		{
			selectedPackName = prefs.getString("packName", ListThemeActivityGreen.act.getPackageName() );
		}

		gv = (GridView) v.findViewById(R.id.gridView1);

		
		// Only large screens, such as 1080 by 1920 pixels, get the tighter columns and taller row
		// gaps. A 720 by 1280 screen keeps the layout's spacing.
		if( width > 1000 && height > 1900 )
		{
			gv.setHorizontalSpacing( KeypadGreenUtils.DpToPx(getActivity().getApplicationContext(), -8) );
			gv.setVerticalSpacing( KeypadGreenUtils.DpToPx(getActivity().getApplicationContext(), 18) );
		}
		
		return v;
	}
	
	public void showToast(String msg) {
		Toast.makeText(ListThemeActivityGreen.act, msg, Toast.LENGTH_LONG).show();
	}
	
	
	
	@Override
	public void onStart() {
		
		// onStart runs on every return to the fragment. Each load builds a list of its own, so the
		// list the grid shows is left as it is until the new one replaces it.
		if( prefs != null )
		{
			// Asset selections are rebuilt as the full asset URI that asset items carry, so the
			// adapter can match them exactly.
			selectedPackName = prefs.getString("selectedTheme", "0diwali");
			isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
			
			if( !isOnlineSelected )
			{
				selectedPackName = "file:///android_asset/albums/"
						+prefs.getString("folderName", "0diwali") + ".png";
			}
			else
			{
				selectedPackName = prefs.getString("packName", ListThemeActivityGreen.act.getPackageName() );
			}
			
			// Read here and checked in onPostExecute, where a static theme replaces the selection
			// so that no row is marked.
			KeypadGreenUtils.isStatic = prefs.getBoolean("staticTheme", false);
		}

		// On the thread pool, this task runs alongside other AsyncTasks instead of queuing on the
		// default serial executor.
		if (KeypadGreenUtils.isUpHoneycomb) {
			new GetTHemes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetTHemes().execute();
		}

		super.onStart();
	}

	private class GetTHemes extends
			AsyncTask<String, Void, ArrayList<OfflineKeypadThemeModelGreen>>
			implements AdapterView.OnItemClickListener {

		@Override
		protected void onPreExecute() {
			// The grid stays disabled until onPostExecute, so no click can index a list that is
			// about to be replaced.
			ListThemeActivityGreen.act.showProgressBar();
			gv.setEnabled( false );
			
			super.onPreExecute();

		}

		@Override
		protected ArrayList<OfflineKeypadThemeModelGreen> doInBackground(
				String... params) {

			// A local list, so the background thread never touches the list the grid is showing.
			ArrayList<OfflineKeypadThemeModelGreen> listData = new ArrayList<OfflineKeypadThemeModelGreen>();
			try {
				// Assigned on the background thread and read later by onItemClick.
				names = getImage( "albums" );
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Asset themes go first so that their positions line up with names in onItemClick.
			for( int i=0 ; i<names.length; i++ )
			{
				listData.add( new OfflineKeypadThemeModelGreen("file:///android_asset/albums/"+names[i], true ) );
			}

			// A missing or empty SDPATH gives 0, and only asset items are returned.
			int totalTheme = countFolder();

			if (totalTheme > 0) {

				ArrayList<String> themePaths = getThemePath();

				for (int i = 0; i < themePaths.size(); i++) {
					listData.add( new OfflineKeypadThemeModelGreen( themePaths.get(i), false ) );
				}
			}

			return listData;
		}
		
		/**
		 * Counts subdirectories only; plain files in SDPATH are ignored.
		 */
		public int countFolder() {
			int count = 0;

			File folder = new File(KeypadGreenUtils.SDPATH);
			if (folder.exists() && folder.isDirectory()) {
				for (File file : folder.listFiles()) {
					if (file.isDirectory()) {
						count++;
					}
				}
			}
			return count;
		}
		
		/**
		 * Each subfolder is expected to hold a png named after itself, so folder 'rose' gives
		 * SDPATH/rose/rose.png.
		 */
		private ArrayList<String> getThemePath() {
			ArrayList<String> paths = new ArrayList<String>();

			File folder = new File(KeypadGreenUtils.SDPATH);

			if (folder.exists() && folder.isDirectory()) {
				for (File file : folder.listFiles()) {
					if (file.isDirectory()) {
						paths.add(folder.getAbsolutePath() + "/"
								+ file.getName() + "/" + file.getName() + ".png");
					}
				}
			}
			return paths;
		}

		@Override
		protected void onPostExecute(ArrayList<OfflineKeypadThemeModelGreen> result) {

			// 'Static Selected' equals no item path, so the adapter hides every check mark.
			if( KeypadGreenUtils.isStatic ) {
				selectedPackName = "Static Selected";
			}
			
			// Runs on the UI thread, so swapping the field and the adapter here cannot interleave
			// with clicks.
			listData = result;
			adapter = new LazyThemeAdapterGreen( ListThemeActivityGreen.act,
					listData, selectedPackName );
			gv.setAdapter(adapter);
			gv.setEnabled( true );
			// The task itself is the listener, and the task from each later onStart replaces it.
			gv.setOnItemClickListener( this );
			
			ListThemeActivityGreen.act.hideProgressBar();

			super.onPostExecute(result);

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			
			// Any exception is swallowed, so a failed click simply does nothing.
			try {
				OfflineKeypadThemeModelGreen theme = listData.get(position);
				if ( theme.fromAsset ) {

					Intent it = new Intent( OfflineThemeFragmentGreen.this.getActivity(),
							ApplySingleThemeActivityGreen.class );
					// Passes the asset file name, such as '0diwali.png', as folderName, together
					// with its grid position.
					it.putExtra("folderName", names[position]);
					it.putExtra("folderPosition", position);

					startActivity(it);

					// The theme screen is started first, and the ad shows only if its load has
					// finished.
					if( iad.isLoaded() ) {
						iad.show();
					}
					
				} else {
					Intent it = new Intent( OfflineThemeFragmentGreen.this.getActivity(),
							ApplyDownloadedSingleThemeActivityGreen.class );
					// The full png path, which the adapter restores after its temporary change.
					it.putExtra("packName", theme.packName);

					startActivity(it);
					
					if( iad.isLoaded() ) {
						iad.show();
					}
				}
			} catch (Exception e) {}
		}

	}
	
	/**
	 * Lists the file names in an asset folder. It is called from doInBackground, off the UI
	 * thread.
	 */
	private String[] getImage( String albumName ) throws IOException {

		return ListThemeActivityGreen.act.getAssets().list(albumName);
	}

}
