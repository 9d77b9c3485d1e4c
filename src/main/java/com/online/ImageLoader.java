package com.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;

/** Shows an image file in an ImageView, scaled down to about the screen's width. */
public class ImageLoader {

	Context context;
	int maxSize;

	public ImageLoader(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		maxSize = Math.max(dm.widthPixels, 1);
	}

	/** The file a path names. */
	File getFile(String path) {
		return new File(path);
	}

	public void DisplayImage(String path, ImageView imageView) {
		if (path == null)
			return;
		File file = getFile(path);
		if (!file.exists())
			return;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int scale = 1;
		while (opts.outWidth / (scale * 2) >= maxSize)
			scale *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (bmp != null)
			imageView.setImageBitmap(bmp);
	}
}
