package com.garvolor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvolor.server.InternetStatus;
import com.garvolor.server.OnServerTaskCompletionListener;
import com.garvolor.server.ServerTask;
import com.garvolor.utils.MyPreferences;

/**
 * Launcher: caches the portal's home JSON for MainActivity, then opens the home screen.
 */
public class SplashActivity extends Activity implements OnServerTaskCompletionListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(InternetStatus.isConnectedToInternet(this))
		{
			// Request code 1 is what onServerTaskCompletion checks before caching the result.
			ServerTask serverTask = new ServerTask(1, "http://www.newsportal.example/api/home");
			serverTask.setOnServerTaskCompletionListener(this);
			serverTask.start();
		}
		else
		{
			openHome();
		}
	}

	@Override
	public void onServerTaskCompletion(String result, int request, long id) {
		if(request==1 && result.length()>0)
			MyPreferences.getInstance(this).setHomeData(result);
		openHome();
	}

	void openHome() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
