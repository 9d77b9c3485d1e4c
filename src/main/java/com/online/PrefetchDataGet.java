/*
 * Fetches theme data off the UI thread and hands it to an onListDataLoad callback. The network
 * check happens in the constructor. doInBackground picks a request based on which folder fields
 * are set, and it returns true only for the per-package model list. onPostExecute uses that flag
 * to choose the onlistLoaded overload. It calls isInternetAvailable(false) instead when the device
 * was offline or the fetch returned null.
 */
package com.online;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;

public class PrefetchDataGet extends AsyncTask<Void, Void, Boolean> {

	Activity activity;
	onListDataLoad loadInterface;
	String subFolderName;
	String[] imageUrls;
	ArrayList<OnlineKeypadThemeModel> imageUrlsOnline;
	boolean available;
	String folderName;

	public PrefetchDataGet(Activity activity) {
		this.activity = activity;
		this.available = isNetworkAvailable();
		// Uses the fragment's static instance, so OnlineThemeFragmentGreen must have created its
		// view before this constructor runs.
		this.loadInterface=OnlineThemeFragmentGreen.of;
	}

	public PrefetchDataGet(Activity activity, String folderName, String subFolderName) {
		this.activity = activity;
		this.available = isNetworkAvailable();
		this.loadInterface=(onListDataLoad) activity;
		this.folderName=folderName;
		this.subFolderName=subFolderName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		// Pool threads can be reused, and Looper.prepare throws if the thread already has a
		// Looper, hence the check.
		if (Looper.myLooper() == null)
			Looper.prepare();
		if (available) {
			if(folderName!=null && subFolderName!=null)
			{
				URLFind ourlsearch = new URLFind();
				imageUrls = ourlsearch.get_url_as_asked(folderName,subFolderName);
				available = imageUrls != null;
				return false;
			}
			else if(folderName!=null){
				return false;
			}
			else
			{
				URLFind ourlsearch = new URLFind();
				imageUrlsOnline = ourlsearch.get_url_as_asked(activity);
				available = imageUrlsOnline != null;
				return true;
			}
		} else {
			return false;

		}
	}

	@Override
	protected void onPostExecute(Boolean isOnline) {
		super.onPostExecute(isOnline);
		if(available)
		{if(!isOnline){
			loadInterface.onlistLoaded(imageUrls);

		}else{
			loadInterface.onlistLoaded(imageUrlsOnline);

		}
		}
		else
		{
			loadInterface.isInternetAvailable(false);
		}

	}
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnected());
	}

}
