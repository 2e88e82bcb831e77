/*
 * Starts a new thread per call that opens the URL, decodes the stream into a Bitmap and posts it
 * to the main looper, because views may only be changed on the main thread. Nothing is cached, and
 * a bad URL or failed download is only logged.
 */
package com.garvolor.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.URL;

/**
 * Downloads an image off the main thread and shows it in an ImageView on the main thread.
 */
public class ImageLoader {
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, Object unused, final ImageView imageView) {
		new Thread() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
					// A stream that does not decode gives null, which leaves the view as it was.
					if (bitmap != null)
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
