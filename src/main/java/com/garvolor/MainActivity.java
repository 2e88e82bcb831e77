/*
 * Shows the home screen: a lead story and a list of latest stories read from the cached home JSON
 * in MyPreferences, plus a row of top-level category buttons built from the local database. All
 * taps on views go through one onClick: the menu icon opens CategoryActivity, the lead block opens
 * NewsDetail with the lead id, and a category button opens NewsListActivity with its id as catId.
 * Each category button's view id is its category id, which is how the click handler passes it on
 * and how NewsListActivity finds the same button again.
 */
package com.garvolor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garvolor.adapter.LatestListAdapter;
import com.garvolor.asyncimage.ImageLoader;
import com.garvolor.database.DbAdapter;
import com.garvolor.datamodel.CategoryItem;
import com.garvolor.datamodel.NewsItem;
import com.garvolor.utils.MyPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener,OnItemClickListener {
	
	LinearLayout ll_leadNews;
	TextView tv_leadNewsTitle;
	ImageView iv_leadNewsImage;
	TextView tv_leadNewsDetail;
	ActionBar mActionBar;
	ImageView iv_menu;
	ListView list;
	TextView bt_category;
	ImageLoader imageLoader;
	ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
	ArrayList<CategoryItem> subCategories = new ArrayList<CategoryItem>();
	ArrayList<NewsItem> news = new ArrayList<NewsItem>();
	LinearLayout ll_main;
	/**
	 * Id of the lead story, filled from the home JSON; it stays 0 if the lead object cannot be
	 * read, and is sent as newsId when the lead block is tapped.
	 */
	int leadNewsId = 0;
	DbAdapter dbAdapter;
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		ll_leadNews = (LinearLayout)findViewById(R.id.ll_leadNews);
		tv_leadNewsTitle = (TextView)findViewById(R.id.tv_leadNewsTitle);
		iv_leadNewsImage = (ImageView)findViewById(R.id.iv_leadNewsImage);
		tv_leadNewsDetail = (TextView)findViewById(R.id.tv_leadNewsDetail);
		list = (ListView)findViewById(R.id.latest_list);
		ll_main = (LinearLayout)findViewById(R.id.ll_main);
		
		ll_leadNews.setOnClickListener(this);
		
		tv_leadNewsTitle.setTypeface(Typeface.createFromAsset(getAssets(), "meera.ttf"),Typeface.BOLD);
		tv_leadNewsDetail.setTypeface(Typeface.createFromAsset(getAssets(), "meera.ttf"));
		
		imageLoader = new ImageLoader(this);
		dbAdapter = new DbAdapter(this);
		
		try
		{
			// Expected shape is an object with a lead object (id, title, excerpt, image) and a
			// latest array of items with id, title and date. A JSONException stops parsing where
			// it happens, so stories added before it stay in the list and the rest are skipped.
			JSONObject homeObject =new JSONObject(MyPreferences.getInstance(this).getHomeData());
			leadNewsId = homeObject.getJSONObject("lead").getInt("id");
			tv_leadNewsTitle.setText(homeObject.getJSONObject("lead").getString("title"));
			tv_leadNewsDetail.setText(homeObject.getJSONObject("lead").getString("excerpt"));
			imageLoader.DisplayImage(homeObject.getJSONObject("lead").getString("image"), null, iv_leadNewsImage);
			JSONArray latestNews = homeObject.getJSONArray("latest");
			for (int i = 0; i < latestNews.length(); i++) {
				JSONObject obj = latestNews.getJSONObject(i);
				NewsItem newsItem = new NewsItem(obj.getInt("id"), obj.getString("title"), obj.getString("date"));	
				news.add(newsItem);
			}
		
		}
		catch (JSONException e)
		{
			e.printStackTrace();	
		}

		/** Set action bar properties**/
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_normal, null);
		iv_menu = (ImageView)mCustomView.findViewById(R.id.iv_menu);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		// The adapter is given the news list itself, so positions in onItemClick index the same
		// items it shows.
		list.setAdapter(new LatestListAdapter(this, news));
		list.setOnItemClickListener(this);
		iv_menu.setOnClickListener(this);
		// Parent id 0 selects the top-level categories.
		categories = dbAdapter.fetchCategories(0);
		/**
		 * draw buttons
		 */
		for(int i=0;i<categories.size();i++)
		{
			bt_category = new TextView(this);
			LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(5, 5, 5, 5);
			buttonParams.weight=5;
			bt_category.setLayoutParams(buttonParams);
			bt_category.setText(categories.get(i).getTitle());
		
			bt_category.setTextColor(Color.RED);
			bt_category.setTypeface(null, Typeface.BOLD);//get this from style
			bt_category.setPadding(20, 10, 20, 10);
			bt_category.setBackgroundResource(R.drawable.bt_main);
			// The category id becomes the view id, so onClick can pass v.getId() straight through
			// as catId and findViewById can locate the button by category.
			bt_category.setId(categories.get(i).getId());
			bt_category.setTag("parent");
			bt_category.setOnClickListener(this);
			ll_main.addView(bt_category);
		}
		// Finds the button whose category id is 0, the home entry, and marks it as the current
		// selection in white; this needs a category with id 0 among those drawn above.
		TextView tv_home = (TextView)findViewById(0);
		tv_home.setActivated(true);
		tv_home.setTextColor(getResources().getColor(android.R.color.white));
		
		 // Look up the AdView as a resource and load a request.
	    AdView mAdView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adBannerRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adBannerRequest);
		
		
	}
	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.iv_menu)
		{
			Intent categoryIntent = new Intent(this, CategoryActivity.class);
			startActivity(categoryIntent);
			// Called right after startActivity so this slide animation replaces the default
			// transition.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

		}
		else if(v.getId()==R.id.ll_leadNews)
		{
			Intent newsDetailIntent = new Intent(this, NewsDetail.class);
			newsDetailIntent.putExtra("newsId", leadNewsId);
			startActivity(newsDetailIntent);
			overridePendingTransition(R.anim.slidin_from_right, R.anim.fadedown_out);

		}
		else if(v.getId()!=-1)
		{
			// Any other clicked view with an id, in practice a category button, opens its story
			// list; -1 is View.NO_ID. The home button with id 0 also lands here, and
			// NewsListActivity then finishes itself at once because selecting category 0 calls
			// finish().
			Intent listIntent = new Intent(this, NewsListActivity.class);
			listIntent.putExtra("catId",v.getId() );
			startActivity(listIntent);
			overridePendingTransition(R.anim.slidin_from_right, R.anim.fadedown_out);

		}
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent newsDetailIntent = new Intent(this, NewsDetail.class);
		// position is the row index in news; NewsDetail needs the story id, not the row, to fetch
		// the story.
		newsDetailIntent.putExtra("newsId", news.get(position).getId());
		startActivity(newsDetailIntent);
		overridePendingTransition(R.anim.slidin_from_right, R.anim.fadedown_out);

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition override follows super.onBackPressed(), which starts the finish, so the
		// close uses these animations.
		overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
	}
	
	
}
