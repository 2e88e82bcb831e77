package com.garvolor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values: the cached home JSON and the story font progress.
 */
public class MyPreferences {
	private static MyPreferences instance;
	private final Context app;
	private final SharedPreferences prefs;

	private MyPreferences(Context app) {
		this.app = app;
		prefs = app.getSharedPreferences("garvolor", Context.MODE_PRIVATE);
	}

	/** One instance for the running application. */
	public static synchronized MyPreferences getInstance(Context context) {
		if (instance == null || instance.app != context.getApplicationContext())
			instance = new MyPreferences(context.getApplicationContext());
		return instance;
	}

	/** Empty until the launcher has cached it, which new JSONObject rejects. */
	public String getHomeData() {
		return prefs.getString("homeData", "");
	}

	public void setHomeData(String homeData) {
		prefs.edit().putString("homeData", homeData).apply();
	}

	public int getFontprogress() {
		return prefs.getInt("fontProgress", 0);
	}

	public void setFontprogress(int progress) {
		prefs.edit().putInt("fontProgress", progress).apply();
	}
}
