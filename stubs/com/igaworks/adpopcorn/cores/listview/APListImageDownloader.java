// Stand-in for the ad SDK's image loader: loads an image off the main thread and sets it on
// the view.
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class APListImageDownloader {
	private static Context context;

	public static void setContext(Context context) {
		APListImageDownloader.context = context;
	}

	public static void download(String url, ImageView view) {
		download(url, view, false);
	}

	public static void download(final String url, final ImageView view, boolean cache) {
		new Thread(new Runnable() {
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					view.post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.w("APListImageDownloader", "could not load " + url + ": " + e);
				}
			}
		}).start();
	}
}
