/*
 * Adds a picture to the headline row: the row_news layout must hold tv_title, tv_date and
 * iv_image, and one ImageLoader, created with the adapter, fetches the picture for every row.
 */
package com.garvolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvolor.R;
import com.garvolor.asyncimage.ImageLoader;
import com.garvolor.datamodel.NewsItem;

import java.util.ArrayList;

/** A category's stories: image, title and date, over the list the activity refills. */
public class NewsListAdapter extends LatestListAdapter {
	ImageLoader imageLoader;

	public NewsListAdapter(Context context, ArrayList<NewsItem> news) {
		super(context, news, R.layout.row_news);
		imageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		ImageView image = (ImageView) row.findViewById(R.id.iv_image);
		// Clearing first keeps a recycled row from showing the previous story's picture until the
		// new one is fetched.
		image.setImageDrawable(null);
		imageLoader.DisplayImage(getItem(position).getImage(), null, image);
		return row;
	}
}
