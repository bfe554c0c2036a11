/*
 * Supplies a GridView with one ImageView per drawable resource id in images, each cropped to fill
 * the cell's width at a fixed height.
 */
package com.galsanix.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsanix.Util.PXc;

/**
 * Preset background grid of the custom background screen: one picture per cell.
 */
public class MyChangeBgGridviewAdapter extends BaseAdapter {

	private Context context;
	private int[] images;

	public MyChangeBgGridviewAdapter(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable resource id, boxed as an Integer.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is always an ImageView made below, so the cast holds; only new cells
		// need their scale type and size set.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, PXc.dip2px(context, 150)));
		}
		iv.setImageResource(images[position]);
		return iv;
	}
}
