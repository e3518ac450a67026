/*
 * Loads a drawable by URL: a cache hit returns at once, while a miss starts a thread that fetches
 * the bitmap through QiwuUtils.getBitmapFromUrl and then posts to the main thread to cache it and
 * call back.
 */
package com.renberia.android.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步下载图片，在主线程回调；失败时回调的 Drawable 为 null
 */
public class AsyncImageLoad {
	/**
	 * Soft references let the collector drop cached drawables under memory pressure, so a later
	 * call may download again.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/** 有缓存时直接返回，否则返回 null，下载完成后回调 */
	public Drawable loadDrawable(final String imageUrl, int position, final ImageCallback imageCallback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		// Each miss gets its own thread, so two calls for the same URL both download.
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					Bitmap bitmap = QiwuUtils.getBitmapFromUrl(imageUrl);
					if (bitmap != null) {
						drawable = new BitmapDrawable(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable result = drawable;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Failures are not cached, so the next call for that URL retries.
						if (result != null) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(result));
						}
						imageCallback.imageLoaded(result, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}
}
