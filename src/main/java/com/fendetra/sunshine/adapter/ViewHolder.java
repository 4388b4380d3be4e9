/*
 * Caches a row's views, its bound position and the cacheKey of the item it currently shows.
 */
package com.fendetra.sunshine.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ViewHolder缓存
 *
 */
public class ViewHolder {
	public int position;
	public RelativeLayout infoLayout;
	public ImageView iconView;
	public TextView describeText;
	public TextView actionText;
	public String cacheKey;
}
