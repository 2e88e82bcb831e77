/*
 * Lists stories for one category chosen by catId, under a top row of category buttons and a second
 * row of that category's subcategories, both built from the local database. A click on a top-level
 * button (tag parent) highlights it, rebuilds the subcategory row and fetches that category's
 * stories; a click on a subcategory (tag sub) bolds it and fetches its stories. Both fetches use
 * request code 3 and keep only the newest ServerTask in serverTask, and its response replaces the
 * news list the adapter shows. onCreate drives the first load by clicking the button for catId,
 * then the one for subId if one is given.
 */
package com.garvolor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import com.garvolor.adapter.NewsListAdapter;
import com.garvolor.asyncimage.ImageLoader;
import com.garvolor.database.DbAdapter;
import com.garvolor.datamodel.CategoryItem;
import com.garvolor.datamodel.NewsItem;
import com.garvolor.server.OnServerTaskCompletionListener;
import com.garvolor.server.ServerTask;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class NewsListActivity extends Activity implements OnItemClickListener,OnClickListener,OnServerTaskCompletionListener {
	ActionBar mActionBar;
	ImageView iv_menu,iv_logo;
	ListView list;
	TextView bt_category;
	TextView bt_subCategory;
	ImageLoader imageLoader;
	ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
	ArrayList<CategoryItem> subCategories = new ArrayList<CategoryItem>();
	ArrayList<NewsItem> news = new ArrayList<NewsItem>();
	LinearLayout ll_main,ll_sub;
	NewsListAdapter newsListAdapter;
	DbAdapter dbAdapter;
	/**
	 * View id, equal to the category id, of the bolded subcategory button; 0 when none is chosen.
	 */
	int activeSubButtonId;
	/**
	 * View id of the highlighted top-level button; onClick reads it to reset the previous
	 * selection.
	 */
	int activeMainButtonId;
	/**
	 * Replaced each time a request starts, so it always names the most recent one;
	 * onServerTaskCompletion compares response ids against it.
	 */
	ServerTask serverTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newslist);
		
		list = (ListView)findViewById(R.id.latest_list);
		ll_main = (LinearLayout)findViewById(R.id.ll_main);
		ll_sub = (LinearLayout)findViewById(R.id.ll_sub);

		imageLoader = new ImageLoader(this);
		dbAdapter = new DbAdapter(this);
		
		/** Set action bar properties**/
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		BitmapDrawable bg =(BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		getActionBar().setBackgroundDrawable(bg);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_normal, null);
		iv_menu = (ImageView)mCustomView.findViewById(R.id.iv_menu);
		iv_logo = (ImageView)mCustomView.findViewById(R.id.iv_logo);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		list.setOnItemClickListener(this);
		 newsListAdapter = new NewsListAdapter(this, news);
		list.setAdapter(newsListAdapter);
		iv_menu.setOnClickListener(this);
		iv_logo.setOnClickListener(this);
		categories = dbAdapter.fetchCategories(0);
		/**
		 * draw buttons
		 */
		for(int i=0;i<categories.size();i++)
		{
			bt_category = new TextView(this);
			// A width of 0 with equal weights splits the row evenly whatever the text length; with
			// four categories each button gets a quarter.
			LayoutParams buttonParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(5, 5, 5, 5);
			buttonParams.weight=5;
			bt_category.setLayoutParams(buttonParams);
			bt_category.setText(categories.get(i).getTitle());
		
			bt_category.setTextColor(Color.RED);
			bt_category.setTypeface(null, Typeface.BOLD);//get this from style
			bt_category.setPadding(20, 10, 20, 10);
			bt_category.setBackgroundResource(R.drawable.bt_main);
			// Using the category id as view id lets catId and subId from the intent be resolved
			// with findViewById.
			bt_category.setId(categories.get(i).getId());
			bt_category.setTag("parent");
			bt_category.setOnClickListener(this);
			ll_main.addView(bt_category);
		}
		// getExtras() must be present and catId must match a drawn button, or the lookup gives
		// null. activeMainButtonId is set to this same button before the click, so onClick's reset
		// of the old selection finds a real view.
		TextView bt=(TextView)findViewById(getIntent().getExtras().getInt("catId"));
		activeMainButtonId = bt.getId();
		bt.performClick();
		// Read after the main click, because that click resets activeSubButtonId to 0; a positive
		// subId then selects that subcategory among the buttons the main click has just built.
		activeSubButtonId = getIntent().getIntExtra("subId",0);
		if(activeSubButtonId>0)
			findViewById(activeSubButtonId).performClick();
		bt.setTextColor(getResources().getColor(android.R.color.white));
		
		
		 // Look up the AdView as a resource and load a request.
	    AdView mAdView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adBannerRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adBannerRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent newsDetailIntent = new Intent(this, NewsDetail.class);
		newsDetailIntent.putExtra("newsId", news.get(position).getId());
		startActivity(newsDetailIntent);
		overridePendingTransition(R.anim.slidin_from_right, R.anim.fadedown_out);
	}


	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.iv_menu)
		{
			Intent categoryIntent = new Intent(this, CategoryActivity.class);
			startActivityForResult(categoryIntent,2);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

		}
		else if(v.getId()==R.id.iv_logo)
		{
			Intent homeIntent = new Intent(this, MainActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
			
		}
		else if(v.getTag().equals("parent")) //main categories is selected
		{
			//Set old active id to default
			TextView oldSelection = (TextView)findViewById(activeMainButtonId);
			oldSelection.setActivated(false);
			oldSelection.setTextColor(getResources().getColor(R.color.red));
			
			//Set new active id and change color to white
			TextView newSelection =(TextView)v;
			newSelection.setActivated(true);
			newSelection.setTextColor(getResources().getColor(android.R.color.white));	
			activeMainButtonId = v.getId();
			// A newly chosen main category starts with no subcategory selected.
			activeSubButtonId=0;
			
			// Category 0 is the home entry, so choosing it closes this screen instead of loading a
			// list.
			if(v.getId()!=0)
			{
				subCategories = dbAdapter.fetchCategories(v.getId());
				// Clears the previous category's subcategory buttons so the row does not pile up
				// across selections.
				ll_sub.removeAllViews();
				for(int i=0;i<subCategories.size();i++)
				{
					bt_subCategory = new TextView(this);
					LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					
					bt_subCategory.setLayoutParams(buttonParams);
					bt_subCategory.setPadding(12, 12, 12, 12);
					bt_subCategory.setText(subCategories.get(i).getTitle());
					bt_subCategory.setTextColor(Color.BLACK);
					bt_subCategory.setId(subCategories.get(i).getId());
					bt_subCategory.setTag("sub");
					bt_subCategory.setTextSize(11);
					bt_subCategory.setOnClickListener(this);
					ll_sub.addView(bt_subCategory);
				}
				if(activeSubButtonId>0)
				{
					TextView subCategory=(TextView)findViewById(getIntent().getExtras().getInt("subId"));
					subCategory.performClick();
				}

				// skip=0 asks for the first page only. Request code 3 is used for both main and
				// subcategory selections, and the latest one's result replaces the whole list.
				String url =String.format(Locale.ENGLISH, "http://www.newsportal.example/api/categorystories?cat=%d&skip=%d", v.getId(),0);
				serverTask = new ServerTask(3, url);
				serverTask.setOnServerTaskCompletionListener(this);
				serverTask.start();		
			}
			else
			{
				finish();
			}
		
		}
		else
		{
			// Same endpoint as for a main category, with the subcategory id as cat.
			String url =String.format(Locale.ENGLISH, "http://www.newsportal.example/api/categorystories?cat=%d&skip=%d", v.getId(),0);
			// Un-bolds the previously chosen subcategory, if any, before bolding the tapped one;
			// tapping the same one again unbolds, rebolds and refetches it.
			if(activeSubButtonId>0)
				((TextView)findViewById(activeSubButtonId)).setTypeface(null, Typeface.NORMAL);//get this from style
			((TextView)v).setTypeface(null, Typeface.BOLD);
			activeSubButtonId = v.getId();
			serverTask = new ServerTask(3, url);
			serverTask.setOnServerTaskCompletionListener(this);
			serverTask.start();		
		}
		
	}

	@Override
	public void onServerTaskCompletion(String result, int request, long id) {
		// The request code is not checked; every response is parsed as an array of stories.
		// An earlier request's answer that lands after the latest one's is dropped.
		if(id!=serverTask.getId())
			return;
		try {
			JSONArray latestNews = new JSONArray(result);
			// The list is cleared only after the response parses as an array, so if that fails the
			// old stories stay. If an element fails later, the list keeps those parsed so far and
			// the adapter is not notified.
			news.clear();
			for (int i = 0; i < latestNews.length(); i++) {
				JSONObject obj = latestNews.getJSONObject(i);
				// Unlike the home list, these items also carry an image URL.
				NewsItem newsItem = new NewsItem(obj.getInt("id"), obj.getString("title"),obj.getString("image"),obj.getString("date"));	
				news.add(newsItem);
			}
			newsListAdapter.notifyDataSetChanged();
		
		} catch (JSONException e) {
			e.printStackTrace();	
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
	}
}
