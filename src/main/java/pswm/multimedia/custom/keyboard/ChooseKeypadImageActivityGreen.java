package pswm.multimedia.custom.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a portrait or landscape photo from the gallery, copies it to mFileTemp and hands it to
 * ImageCropActivityGreen with extra "flg" (true = landscape).
 */
public class ChooseKeypadImageActivityGreen extends Activity implements View.OnClickListener {

	public static File mFileTemp;
	static final int PICK_PORTRAIT = 1, PICK_LANDSCAPE = 2, CROP = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_keypad_image_green);
		mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		findViewById(R.id.btnPortraitPhoto).setOnClickListener(this);
		findViewById(R.id.btnLandscapePhoto).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, v.getId() == R.id.btnLandscapePhoto ? PICK_LANDSCAPE : PICK_PORTRAIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == CROP) {
			Toast.makeText(this, "Keyboard photo saved", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (data == null || data.getData() == null)
			return;
		try {
			copy(data.getData(), mFileTemp);
		} catch (IOException e) {
			Toast.makeText(this, "Could not read the image", Toast.LENGTH_LONG).show();
			return;
		}
		Intent crop = new Intent(this, ImageCropActivityGreen.class);
		crop.putExtra("flg", requestCode == PICK_LANDSCAPE);
		startActivityForResult(crop, CROP);
	}

	private void copy(Uri uri, File dest) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null)
			throw new IOException("no content: " + uri);
		KeypadGreenUtils.copy(in, dest);
	}
}
