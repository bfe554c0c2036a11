/*
 * Fills a GridView with one inflated cell per name, setting the cell's image from the resource id
 * at the same position and its text from the name.
 */
package com.galsanix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.R;

/**
 * Theme grid of the theme screen: one cell per theme, its picture above its name. The cells use
 * the home grid's item layout.
 */
public class MyThemeGridviewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] names;
	private int[] images;

	public MyThemeGridviewAdapter(Context context, String[] names, int[] images) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
		this.images = images;
	}

	@Override
	public int getCount() {
		// The count follows names, so images must be at least as long, or getView fails at the
		// positions it lacks.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the cell the parent's layout params without
			// attaching it, since the grid adds the cell itself.
			convertView = inflater.inflate(R.layout.list_layout_home, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.ItemImage)).setImageResource(images[position]);
		((TextView) convertView.findViewById(R.id.ItemText)).setText(names[position]);
		return convertView;
	}
}
