/*
 * Downloads an APK from the url extra into update.apk under Constant.cachePath on a worker thread
 * while a custom notification shows progress. The worker posts each notification change and the
 * final step to the main thread, so views, builder, manager and the downloading flag are touched
 * only there. On success the notification is cleared and the package installer opens; on failure
 * the notification becomes dismissible with an error title. Either way the service stops itself.
 */
package com.renberia.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.renberia.android.R;
import com.renberia.android.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，通知栏显示进度，下载完成后打开安装界面
 */
public class SoftwareService extends Service {
	private static final int NOTIFY_ID = 1001;
	private static final String CHANNEL_ID = "update";
	private NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set and cleared on the main thread; while it is true, further start commands and their urls
	 * are ignored.
	 */
	private boolean downloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (downloading) {
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		downloading = true;
		initNotification();
		new Thread() {
			@Override
			public void run() {
				download(url);
			}
		}.start();
		// Not sticky, so a killed service is not recreated and the download does not resume.
		return START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void initNotification() {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// API 26 and later require a channel, and low importance keeps it silent.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		views = new RemoteViews(getPackageName(), R.layout.versionup);
		views.setTextViewText(R.id.notificationTitle, "正在下载新版本");
		views.setTextViewText(R.id.notificationPercent, "0%");
		views.setProgressBar(R.id.notificationProgress, 100, 0, false);
		// Ongoing keeps the user from swiping the progress away.
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true).setContent(views);
		manager.notify(NOTIFY_ID, builder.getNotification());
	}

	private void download(String url) {
		File file = new File(Constant.cachePath, "update.apk");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// Content-Length is -1 when unknown; then no progress is shown, but the download still
			// completes.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long count = 0;
			int percent = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				count += len;
				// Updates only when the whole percent rises, so there are at most 100 posts: with
				// total 200000, 1% is reached after 2000 bytes. Long math keeps count * 100 from
				// overflowing.
				if (total > 0 && count * 100 / total > percent) {
					percent = (int) (count * 100 / total);
					showProgress(percent);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			finishDownload(file);
		} catch (Exception e) {
			e.printStackTrace();
			failDownload();
		}
	}

	private void showProgress(final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				views.setTextViewText(R.id.notificationPercent, percent + "%");
				views.setProgressBar(R.id.notificationProgress, 100, percent, false);
				manager.notify(NOTIFY_ID, builder.getNotification());
			}
		});
	}

	private void finishDownload(final File file) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.cancel(NOTIFY_ID);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// A Service is not an activity context, so starting an activity from it needs a
				// new task.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				downloading = false;
				stopSelf();
			}
		});
	}

	private void failDownload() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				views.setTextViewText(R.id.notificationTitle, "下载失败，请稍后重试");
				// No longer ongoing, so the user can dismiss the failure notice.
				builder.setOngoing(false).setSmallIcon(android.R.drawable.stat_sys_warning);
				manager.notify(NOTIFY_ID, builder.getNotification());
				downloading = false;
				stopSelf();
			}
		});
	}
}
