/*
 * Shows a grid of downloadable keyboard themes and installs the one the user taps. A loader calls
 * onlistLoaded with theme models, which fills the grid. A tap records the theme's name, zip path
 * and extract path in fields, and DownloadMapAsync streams the zip to storage. On success, unzip()
 * starts UnZipTask, which extracts the archive, deletes the zip, saves the theme name to
 * preferences and opens the home screen. Both tasks read those fields and the shared progress
 * dialog when they run, so a new tap replaces the values a running task uses.
 */
package com.online;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pswm.multimedia.custom.keyboard.AppStatus;
import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;
import pswm.multimedia.custom.keyboard.StartHomeActivityGreen;
import pswm.multimedia.custom.keyboard.ThemeName;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnlineThemeFragmentGreen extends Fragment implements
		onListDataLoad, OnItemClickListener {

	/**
	 * Set in onCreateView; PrefetchDataGet's single-argument constructor reads it as its callback,
	 * so it is null until this fragment's view has been created.
	 */
	public static OnlineThemeFragmentGreen of;
	GridView gv;
	OnlineLazyThemeAdapterGreen adapter;
	View v;
	int width, height;
	/**
	 * Replaced by onlistLoaded; onItemClick indexes it with the grid position, so it must be the
	 * same list the adapter was built from.
	 */
	ArrayList<OnlineKeypadThemeModel> model=new ArrayList<OnlineKeypadThemeModel>();

	/**
	 * Both start as the storage root. onItemClick resets them on each tap and appends the zip name
	 * to zipFile only, so the archive is written into the folder it is extracted to.
	 */
	String unzipLocation = KeypadGreenUtils.SDPATH;
	String zipFile = KeypadGreenUtils.SDPATH;
	/**
	 * Shared by both tasks: each one replaces it with its own dialog, and that task's
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	int pos=0;
	String themeName="";
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		of=this;
		v = inflater.inflate(R.layout.online_freg_green, container, false);
		// The editor is kept so UnZipTask can persist the installed theme names; the preferences
		// come from the list activity's static instance, not from this fragment's context.
		prefs=ListThemeActivityGreen.act.getSharedPreferences(KeypadGreenUtils.THEME_PREFS,
				Context.MODE_PRIVATE);
		edit=prefs.edit();
		// Screen size in pixels, which onlistLoaded uses to choose the grid spacing.
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

	}
	@Override
	public void isInternetAvailable(boolean isAvailble) {
		// Only the unavailable case reaches the user; a true value is ignored.
		if (!isAvailble)
			Toast.makeText(getActivity(), "No internet connection. Connect to see online themes.",
					Toast.LENGTH_LONG).show();
	}

	int i=0;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Both paths are reset on each tap because zipFile was extended with the previous theme's
		// name. Example: a theme named Rose gives zipFile = SDPATH + "Rose.zip".
		zipFile=KeypadGreenUtils.SDPATH;
		unzipLocation=KeypadGreenUtils.SDPATH;
		String name=model.get(position).name;
		themeName=name;
		String zipUrl=model.get(position).url;
		zipFile=zipFile+name+".zip";
		pos=position;
		DownloadMapAsync download = new DownloadMapAsync(zipUrl);
		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is requested
		// explicitly.
		if (KeypadGreenUtils.isUpHoneycomb)
			download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			download.execute();
	}
	/**
	 * Downloads one zip to zipFile with a percentage dialog. doInBackground returns null and
	 * reports the outcome through the result field as "true" or "false", which onPostExecute
	 * reads.
	 */
	class DownloadMapAsync extends AsyncTask<String, String, String> {
		String url1 = "";
		String result = "";

		public DownloadMapAsync(String url) {
			this.url1 = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Downloading "+themeName+" Theme...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(url1);
				// This connection is used only to read the Content-Length; the bytes come from a
				// second stream opened by url.openStream().
				URLConnection conexion = url.openConnection();
				conexion.connect();

				int lenghtOfFile = conexion.getContentLength();

				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(zipFile);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// The percentage comes from the bytes read so far. total is a long, so total *
					// 100 does not overflow for large files. Example: 512000 of 1024000 bytes
					// gives 50.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
					// Connectivity is rechecked after every 1024-byte chunk, so a dropped
					// connection ends the download early.
					if (!AppStatus.getInstance(ListThemeActivityGreen.act)
							.isOnline(ListThemeActivityGreen.act)) {
						// onPostExecute's failure path dismisses the dialog and deletes the file
						throw new IOException("Connection lost");
					}
				}
				output.close();
				input.close();
				result = "true";
			} catch (Exception e) {
				result = "false";
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException e) {
				}
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			try{
				// Dismiss errors are swallowed so that the result is still handled.
				mProgressDialog.dismiss();
			}catch(Exception e){}
			if (result.equalsIgnoreCase("true")) {
				try {
					// Extraction is chained from here. If it throws, the downloaded zip is deleted
					// so no archive is left in storage.
					unzip();
				} catch (IOException e) {
					try {
						File f=new File(zipFile);
						if(f.exists())
							f.delete();
					}
					catch(Exception e2)
					{
					}
					e.printStackTrace();
				}
			} else {
				try {
					// A failed download may leave a partial file, so it is deleted before the
					// error toast.
					File f=new File(zipFile);
					if(f.exists())
						f.delete();
				}
				catch(Exception e2)
				{
				}
				Toast.makeText(getActivity(), "Could not download " + themeName + " Theme.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Runs on the UI thread from DownloadMapAsync.onPostExecute and shows the spinner that
	 * UnZipTask dismisses. The older-platform path passes the paths as arguments, but the task
	 * reads the zipFile and unzipLocation fields either way.
	 */
	public void unzip() throws IOException {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage("Please Wait...Extracting zip file ... ");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		if (KeypadGreenUtils.isUpHoneycomb)
			new UnZipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new UnZipTask().execute(zipFile, unzipLocation);
	}
	/**
	 * Extracts zipFile into unzipLocation. On success it records the theme as installed and
	 * returns to the home screen; any exception in the background step yields false.
	 */
	private class UnZipTask extends AsyncTask<String, Void, Boolean> {
		@SuppressWarnings("rawtypes")
		@Override
		protected Boolean doInBackground(String... params) {
			File archive = new File(zipFile);
			ZipFile zipfile = null;
			try {
				
				zipfile = new ZipFile(archive);
				// Each entry is resolved against the target folder and its directories are
				// created. An entry that lands outside the folder throws and fails the whole task.
				for (Enumeration e = zipfile.entries(); e.hasMoreElements();) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					unzipEntry(zipfile, entry, unzipLocation);
				}

				// The archive is then handed to UnzipUtil with the same paths. The ZipFile opened
				// above is closed in finally whatever the outcome.
				UnzipUtil d = new UnzipUtil(zipFile, unzipLocation);
				d.unzip();
			} catch (Exception e) {
				return false;
			} finally {
				try {
					if (zipfile != null)
						zipfile.close();
				} catch (IOException e) {
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			if (result) {
				try {
					File f=new File(zipFile);
					if(f.exists())
						f.delete();
				}
				catch(Exception e)
				{
				}
				// The name list is kept free of duplicates, so reinstalling a theme does not add
				// it twice.
				if(!ThemeName.allthemeName.contains(themeName))
				{
					ThemeName.allthemeName.add(themeName);
				}

				Toast.makeText(
						getActivity(), 
						"Successfully Download " + themeName + " Theme.",
						Toast.LENGTH_LONG).show();
				
				// The names are copied into a new HashSet before putStringSet. A Set keeps no
				// order, so the saved names may come back in any order.
				Set<String> set = new HashSet<String>();
				set.addAll(ThemeName.allthemeName);
				edit.putStringSet("allthemeName", set);
				// apply() writes asynchronously; older versions fall back to the blocking
				// commit().
				if(KeypadGreenUtils.isUpHoneycomb)
					edit.apply();
				else
					edit.commit();
				// When ListThemeActivityGreen.fromKbd is set, the list activity is finished before
				// the home screen starts; failures there are ignored.
				if(ListThemeActivityGreen.fromKbd){
					try{
						ListThemeActivityGreen.act.finish();
					}catch(Exception e){}
				}
				Intent mainActivity = new Intent(getActivity(),
						StartHomeActivityGreen.class);
				// bring the home screen to the top, clearing activities above it.
				mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainActivity);
			} else {
				new File(zipFile).delete();
				Toast.makeText(getActivity(), "Could not extract " + themeName + " Theme.",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Directories are created and the method returns early. For a file, its parent folder is
		 * created first when missing. Paths come from resolveEntry, so an entry name that escapes
		 * the folder throws before anything is created.
		 */
		private void unzipEntry(ZipFile zipfile, ZipEntry entry,
				String outputDir) throws IOException {

			if (entry.isDirectory()) {
				createDir(resolveEntry(outputDir, entry));
				return;
			}

			File outputFile = resolveEntry(outputDir, entry);
			if (!outputFile.getParentFile().exists()) {
				createDir(outputFile.getParentFile());
			}

			BufferedInputStream inputStream = new BufferedInputStream(
					zipfile.getInputStream(entry));
			BufferedOutputStream outputStream = new BufferedOutputStream(
					new FileOutputStream(outputFile));

			outputStream.flush();
			outputStream.close();
			inputStream.close();

		}

		private File resolveEntry(String outputDir, ZipEntry entry)
				throws IOException {
			// Both paths are made canonical, so ".." segments and symlinks are resolved before the
			// containment check.
			File base = new File(outputDir).getCanonicalFile();
			File target = new File(base, entry.getName()).getCanonicalFile();
			String basePath = base.getPath();
			// The separator is appended so that a sibling folder with the same prefix is rejected.
			// Example: base /a/b gives prefix /a/b/. An entry named ../bc resolves to /a/bc and
			// throws, while dir/x.png resolves to /a/b/dir/x.png and passes.
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
				throw new IOException("Entry is outside of the target dir: "
						+ entry.getName());
			}
			return target;
		}

		/**
		 * Existing directories are left alone. If mkdirs fails, doInBackground catches the
		 * RuntimeException and the task reports false.
		 */
		private void createDir(File dir) {
			if (dir.exists()) {
				return;
			}
			if (!dir.mkdirs()) {
				throw new RuntimeException("Can not create dir " + dir);
			}
		}

	}
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ListThemeActivityGreen.act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnected());
	}


	@Override
	public void onlistLoaded(String[] paths) {

	}
	/**
	 * Called by PrefetchDataGet on the UI thread; the grid is looked up in the view from
	 * onCreateView, so that method must have run first. Example: a 1080x1920 screen passes the
	 * size test and gets -8dp horizontal and 18dp vertical spacing, while 1080x1800 keeps the
	 * layout's spacing.
	 */
	@Override
	public void onlistLoaded(ArrayList<OnlineKeypadThemeModel> paths) {
		model=paths;
		gv = (GridView) v.findViewById(R.id.gridView1);
		if (width > 1000 && height > 1900) {
			gv.setHorizontalSpacing(KeypadGreenUtils.DpToPx(getActivity()
					.getApplicationContext(), -8));
			gv.setVerticalSpacing(KeypadGreenUtils.DpToPx(getActivity()
					.getApplicationContext(), 18));
		}
		// The adapter gets the same list that is stored in model, so click positions match model
		// indices.
		adapter = new OnlineLazyThemeAdapterGreen(ListThemeActivityGreen.act, paths);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

}
