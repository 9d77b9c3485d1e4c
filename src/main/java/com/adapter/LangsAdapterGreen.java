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
 * Language list rows, the current language checked. A tap adds "Name.position" to the saved
 * language entries when it is not there yet and makes it the chosen one.
 */
public class LangsAdapterGreen extends BaseAdapter {

	Context context;
	ArrayList<String> names;
	LayoutInflater inflater;

	public LangsAdapterGreen(Context context, ArrayList<String> names) {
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
			convertView = inflater.inflate(R.layout.raw_lang_item_green, parent, false);
		TextView name = (TextView) convertView.findViewById(R.id.langName);
		RadioButton check = (RadioButton) convertView.findViewById(R.id.langCheck);
		name.setText(names.get(position));
		check.setChecked(position == KeypadGreenUtils.CurrentLang);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String entry = names.get(position) + "." + position;
				if (!KeypadGreenUtils.langueges.contains(entry))
					KeypadGreenUtils.langueges.add(entry);
				KeypadGreenUtils.selectedLang = KeypadGreenUtils.langueges.indexOf(entry);
				KeypadGreenUtils.CurrentLang = position;
				KeypadGreenUtils.saveLangs(context);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
