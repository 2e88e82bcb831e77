/*
 * Runs one HTTP GET on its own thread, reads the body only for a 200 answer, then posts the
 * outcome to the main looper so the listener may change views. Any other status or an exception
 * gives an empty string, so callers tell failure by length. The request code lets one listener
 * tell its tasks apart, and the listener should be set before start.
 */
package com.garvolor.server;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a url off the main thread and hands the body to the listener on the main thread. A failed
 * request hands on an empty result.
 */
public class ServerTask extends Thread {
	int request;
	String url;
	OnServerTaskCompletionListener listener;

	public ServerTask(int request, String url) {
		this.request = request;
		this.url = url;
	}

	public void setOnServerTaskCompletionListener(OnServerTaskCompletionListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		String body = "";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
					body = read(connection.getInputStream());
			} finally {
				// Disconnecting in finally releases the connection whether reading succeeded or
				// threw.
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copied into a final local because the anonymous Runnable can only capture effectively
		// final variables.
		final String result = body;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// getId is this thread's id, passed on as the third argument.
				if (listener != null)
					listener.onServerTaskCompletion(result, request, getId());
			}
		});
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream and never 0 for a non-empty buffer, so the loop
		// ends only there.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		// Decoded as UTF-8 whatever charset the response declares.
		return out.toString("UTF-8");
	}
}
