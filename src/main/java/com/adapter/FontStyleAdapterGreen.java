package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

/**
 * Font list rows: each name is drawn in its own font and the chosen font is checked. A tap on a
 * row saves its position as "fontStyle", which the keyboard draws its keys with.
 */
public class FontStyleAdapterGreen extends BaseAdapter {

	Context context;
	ArrayList<String> names;
	LayoutInflater inflater;

	public FontStyleAdapterGreen(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.raw_font_item_green, parent, false);
		TextView name = (TextView) convertView.findViewById(R.id.fontName);
		RadioButton check = (RadioButton) convertView.findViewById(R.id.fontCheck);
		name.setText(names.get(position));
		name.setTypeface(KeypadGreenUtils.getTypeface(context, position));
		check.setChecked(position == KeypadGreenUtils.fontStyle);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeypadGreenUtils.fontStyle = position;
				KeypadGreenUtils.getPrefs(context).edit().putInt("fontStyle", position).commit();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
