/*
 * Binds each NewsItem to a row's title and date views; the layout is a field so that the
 * package-private constructor lets a subclass reuse this binding with a richer row layout.
 */
package com.garvolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvolor.R;
import com.garvolor.datamodel.NewsItem;

import java.util.ArrayList;

/** The home screen's headlines: title and date. */
public class LatestListAdapter extends ArrayAdapter<NewsItem> {
	int layout;

	public LatestListAdapter(Context context, ArrayList<NewsItem> news) {
		this(context, news, R.layout.row_latest);
	}

	LatestListAdapter(Context context, ArrayList<NewsItem> news, int layout) {
		// Resource 0 is passed because getView inflates the row itself and never uses
		// ArrayAdapter's default view.
		super(context, 0, news);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are bound again as they are; only new rows are inflated, with attachToRoot
		// false because the list adds them itself.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		NewsItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getDate());
		return convertView;
	}
}
