package com.online;

import android.app.Activity;

import java.io.File;

/** ImageLoader for the images of one downloaded theme pack; relative paths name files in the pack. */
public class OnlineKeypadSubThemeImageLoader extends ImageLoader {

	String packName;

	public OnlineKeypadSubThemeImageLoader(Activity activity, String packName) {
		super(activity);
		this.packName = packName;
	}

	@Override
	File getFile(String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : new File(packName, path);
	}
}
