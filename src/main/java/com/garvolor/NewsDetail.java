/*
 * Shows one full story: it reads newsId from the intent, fetches the story JSON with a ServerTask
 * under request code 2, and fills title, text, date and image when onServerTaskCompletion fires.
 * The comments area loads a bundled HTML page for the same id only when InternetStatus reports a
 * connection. Story text size is fontFactor plus a progress value kept in MyPreferences. The
 * action-bar font icon opens a slider popup that changes and stores that value live, so later
 * story screens open at the same size.
 */
package com.garvolor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garvolor.asyncimage.ImageLoader;
import com.garvolor.server.InternetStatus;
import com.garvolor.server.OnServerTaskCompletionListener;
import com.garvolor.server.ServerTask;
import com.garvolor.utils.MyPreferences;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetail extends Activity implements OnServerTaskCompletionListener,OnClickListener {
	/**
	 * Filled only by the story response; title is null until it arrives, and the share action then
	 * sends the text null before the link.
	 */
	String title,detail,date,id,imageUrl;
	ImageLoader imageLoader;
	TextView tv_title,tv_detail,tv_date;
	WebView wv_comments;
	ImageView iv_image,iv_menu,iv_back;
	ImageView iv_logo,iv_font,iv_share;
	/**
	 * Base text size in sp; the stored slider progress is added to it, so progress 6 gives 20sp.
	 */
	int fontFactor=14;
	ActionBar mActionBar;
	@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_detail = (TextView)findViewById(R.id.tv_detail);
		tv_date = (TextView)findViewById(R.id.tv_date);
		iv_image = (ImageView)findViewById(R.id.iv_image);
		wv_comments = (WebView)findViewById(R.id.wv_comments);
		tv_title.setTypeface(Typeface.createFromAsset(getAssets(), "meera.ttf"),Typeface.BOLD);
		tv_detail.setTypeface(Typeface.createFromAsset(getAssets(), "meera.ttf"));
		
		tv_detail.setTextSize(fontFactor+MyPreferences.getInstance(this).getFontprogress());
		// A missing extra falls back to 0, which is still sent in the request as id=0.
		int newsId=getIntent().getIntExtra("newsId", 0);
		String url =String.format(Locale.ENGLISH, "http://www.newsportal.example/api/story?id=%d", newsId);
		Log.d("url", url);
		// Request code 2 tags this fetch; onServerTaskCompletion ignores any other code.
		ServerTask serverTask = new ServerTask(2, url);
		serverTask.setOnServerTaskCompletionListener(this);
		serverTask.start();	
		imageLoader = new ImageLoader(this);
		
		/** Set action bar properties**/
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		BitmapDrawable bg =(BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		getActionBar().setBackgroundDrawable(bg);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_detail, null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		iv_menu =(ImageView)mCustomView.findViewById(R.id.iv_menu);
		iv_back =(ImageView)mCustomView.findViewById(R.id.iv_back);
		iv_logo =(ImageView)mCustomView.findViewById(R.id.iv_logo);
		iv_font =(ImageView)mCustomView.findViewById(R.id.iv_font);
		iv_share =(ImageView)mCustomView.findViewById(R.id.iv_share);
		iv_menu.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_logo.setOnClickListener(this);
		iv_font.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		// JavaScript is turned on before loadUrl so the bundled page's scripts run; the page gets
		// the story id as an id query parameter. Without a connection the comments view is hidden
		// instead.
		if(InternetStatus.isConnectedToInternet(this))
		{
			wv_comments.getSettings().setJavaScriptEnabled(true);
			wv_comments.loadUrl("file:///android_asset/fb.html?id="+newsId);
		}
		else
		{
			wv_comments.setVisibility(View.GONE);
		}
		
		
		 // Look up the AdView as a resource and load a request.
	    AdView mAdView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adBannerRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adBannerRequest);
		
	}
	
	
	@Override
	public void onServerTaskCompletion(String result, int request, long id) {
		if(request ==2)
		{
			try {
				// All three string fields are read before any view is set, so if title, story or
				// date is missing no text view changes; a missing image key still leaves the text
				// shown.
				JSONObject obj = new JSONObject(result);
				title = obj.getString("title");
				detail =obj.getString("story");
				date =obj.getString("date");
				tv_title.setText(title);
				tv_detail.setText(detail);
				tv_date.setText(date);
				imageLoader.DisplayImage(obj.getString("image"), null, iv_image);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.iv_menu:
			
			Intent categoryIntent = new Intent(this, CategoryActivity.class);
			startActivityForResult(categoryIntent,2);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

			break;
		case R.id.iv_logo:
			
			// With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
			// above it are closed rather than another copy being stacked on top.
			Intent homeIntent = new Intent(this, MainActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
			
		// The iv_logo case has no break and runs into this one, so tapping the logo also calls
		// onBackPressed after starting MainActivity.
		case R.id.iv_back:
			
			onBackPressed();

			break;
		case R.id.iv_font:
			displayPopup();
			break;
			
		case R.id.iv_share:
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, title+"."+"http://www.newsportal.example/");
			startActivity(shareIntent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
	}
	@SuppressLint("InflateParams")
	private void displayPopup() {
		    PopupWindow popup = new PopupWindow(this);
		    View layout = getLayoutInflater().inflate(R.layout.popup_slider, null);
		    popup.setContentView(layout);
		    // Set content width and height
		    popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		    popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		    // Closes the popup window when touch outside of it - when looses focus
		    popup.setOutsideTouchable(true);
		    popup.setFocusable(true);
		    // Show anchored to button 
		    popup.showAsDropDown(iv_font);
		   SeekBar sb_font = (SeekBar)layout.findViewById(R.id.sb_font);
		   // Seeds the slider from the stored value before the listener is attached, so this
		   // setProgress call does not write the value back or resize the text.
		   sb_font.setProgress(MyPreferences.getInstance(this).getFontprogress());
		   
		   sb_font.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				// Each step resizes the text and saves the progress at once, so the next
				// NewsDetail reads it in onCreate; nothing waits for the touch to end.
				tv_detail.setTextSize(fontFactor+progresValue);
				MyPreferences.getInstance(NewsDetail.this).setFontprogress(progresValue);
			}
		});
		   
		  }
}
