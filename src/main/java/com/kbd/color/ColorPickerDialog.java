package com.kbd.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A plain colour dialog: one SeekBar per channel (red, green, blue, and alpha only when
 * supportsAlpha) over a swatch that shows the colour. OK answers onOk with the colour, Cancel
 * (or backing out) answers onCancel.
 */
public class ColorPickerDialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnAmbilWarnaListener {
		void onOk(ColorPickerDialog dialog, int color);

		void onCancel(ColorPickerDialog dialog);
	}

	final AlertDialog dialog;
	final OnAmbilWarnaListener listener;
	final boolean supportsAlpha;
	final GradientDrawable swatch = new GradientDrawable();
	final SeekBar alpha, red, green, blue;

	public ColorPickerDialog(Context context, int color, boolean supportsAlpha,
			OnAmbilWarnaListener listener) {
		this.listener = listener;
		this.supportsAlpha = supportsAlpha;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		View preview = new View(context);
		swatch.setStroke(2, Color.GRAY);
		preview.setBackgroundDrawable(swatch);
		layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * pad));
		alpha = channel(context, layout, "Alpha", Color.alpha(color));
		red = channel(context, layout, "Red", Color.red(color));
		green = channel(context, layout, "Green", Color.green(color));
		blue = channel(context, layout, "Blue", Color.blue(color));
		swatch.setColor(getColor());

		dialog = new AlertDialog.Builder(context).setTitle("Choose color").setView(layout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						ColorPickerDialog.this.listener.onOk(ColorPickerDialog.this, getColor());
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						ColorPickerDialog.this.listener.onCancel(ColorPickerDialog.this);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						ColorPickerDialog.this.listener.onCancel(ColorPickerDialog.this);
					}
				}).create();
	}

	private SeekBar channel(Context context, LinearLayout layout, String name, int value) {
		TextView label = new TextView(context);
		label.setText(name);
		SeekBar bar = new SeekBar(context);
		bar.setMax(255);
		bar.setProgress(value);
		bar.setTag(name);
		bar.setOnSeekBarChangeListener(this);
		if (name.equals("Alpha") && !supportsAlpha) {
			label.setVisibility(View.GONE);
			bar.setVisibility(View.GONE);
		}
		layout.addView(label);
		layout.addView(bar);
		return bar;
	}

	int getColor() {
		return Color.argb(supportsAlpha ? alpha.getProgress() : 255, red.getProgress(),
				green.getProgress(), blue.getProgress());
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		swatch.setColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
