package com.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import pswm.multimedia.custom.keyboard.KeypadGreenUtils;

/**
 * Reads a dictionary file (words one per line or separated by white space) into the word list the
 * keyboard suggests and swipes from, and saves the file's path as "dictionaryPath" so the keyboard
 * can load it again after a restart.
 */
public class DictionaryLoadingGreen extends AsyncTask<File, Void, ArrayList<String>> {

	public static ArrayList<String> words = new ArrayList<String>();

	Context context;
	File file;

	public DictionaryLoadingGreen(Context context) {
		this.context = context;
	}

	@Override
	protected ArrayList<String> doInBackground(File... params) {
		file = params[0];
		ArrayList<String> list = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				for (String word : line.trim().split("\\s+")) {
					if (word.length() > 0)
						list.add(word.toLowerCase(Locale.getDefault()));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {
		if (result == null)
			return;
		words.clear();
		words.addAll(result);
		KeypadGreenUtils.getPrefs(context).edit()
				.putString("dictionaryPath", file.getAbsolutePath()).commit();
	}
}
