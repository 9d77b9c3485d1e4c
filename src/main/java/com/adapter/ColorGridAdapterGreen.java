package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * One colour swatch per entry of the given colours, in the same order and count, for the swipe
 * colour grid.
 */
public class ColorGridAdapterGreen extends BaseAdapter {

	Context context;
	int[] colors;

	public ColorGridAdapterGreen(Context context, int[] colors) {
		this.context = context;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View swatch = convertView;
		if (swatch == null) {
			swatch = new View(context);
			int size = (int) (48 * context.getResources().getDisplayMetrics().density);
			swatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		swatch.setBackgroundColor(colors[position]);
		return swatch;
	}
}
