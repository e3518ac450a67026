/*
 * Stand-in for the xUtils fork's BitmapUtils (no registry serves that fork): loads an image over
 * HTTP off the main thread, keeps it in a disk cache folder and in memory, and sets it on the view
 * (as the image of an ImageView, as the background of any other view).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(64);
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();
	private final Context context;
	private final File diskCacheDir;
	private final Handler main = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext();
		this.diskCacheDir = new File(diskCachePath);
	}

	public <T extends View> void display(final T view, final String uri) {
		synchronized (WANTED) {
			WANTED.put(view, uri);
		}
		if (uri == null || uri.length() == 0) {
			return;
		}
		Bitmap cached = MEMORY.get(uri);
		if (cached != null) {
			show(view, cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null) {
					return;
				}
				MEMORY.put(uri, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						synchronized (WANTED) {
							if (!uri.equals(WANTED.get(view))) {
								return;
							}
						}
						show(view, bitmap);
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private Bitmap load(String uri) {
		File file = new File(diskCacheDir, Integer.toHexString(uri.hashCode()));
		try {
			if (!file.exists()) {
				diskCacheDir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}

	public void clearDiskCache() {
		MEMORY.evictAll();
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
