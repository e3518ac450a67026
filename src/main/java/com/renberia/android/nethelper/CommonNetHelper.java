/*
 * Sends one form-encoded POST per start call and returns the parsed reply on the main thread.
 * start builds the address, body and headers on the calling thread, runs post on a shared pool
 * thread, parses the reply with Gson into the runtime class of bean, and posts success or datafail
 * to the main looper. A loading dialog is shown first and dismissed on both paths when showDialog
 * is set and context is a QiwuBaseActivity.
 */
package com.renberia.android.nethelper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.LoginState;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接口请求：把参数（加上登录会话 msk）以表单 POST 到 api_url + 路径，请求头带上 HeaderCommonHelper 的值，
 * 在后台线程请求，把返回的 JSON 解析成传入 bean 的类型，再回到主线程回调。
 */
public class CommonNetHelper {
	/**
	 * Shared by all instances; concurrent requests each get a pool thread.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface SuccessListener {
		void success(Object obj);
	}

	public interface DataFailListener {
		void datafail(ErrorInfo errorInfo);
	}

	private final Context context;
	private final String url;
	private final HashMap<String, String> params;
	private final Object bean;
	private final SuccessListener successListener;
	private final DataFailListener dataFailListener;
	private final boolean showDialog;
	/**
	 * Read only when a failure is delivered, so setting it any time before the reply arrives still
	 * counts.
	 */
	private boolean showErrDialog = true;

	public CommonNetHelper(Context context, String url, HashMap<String, String> params, Object bean,
			SuccessListener successListener, DataFailListener dataFailListener, boolean showDialog) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.bean = bean;
		this.successListener = successListener;
		this.dataFailListener = dataFailListener;
		this.showDialog = showDialog;
	}

	public void setShowErrDialog(boolean showErrDialog) {
		this.showErrDialog = showErrDialog;
	}

	/** 发出请求，由 QiwuBaseActivity.requestNetData 调用 */
	public void start() {
		if (showDialog && context instanceof QiwuBaseActivity) {
			((QiwuBaseActivity) context).showLoadingDialog();
		}
		// Addresses starting with http, https included, go out as is; others are appended to
		// api_url with no separator inserted.
		final String address = url.startsWith("http") ? url : context.getString(R.string.api_url) + url;
		// Built here on the calling thread, so later changes to params or login state don't reach
		// this request.
		final String form = formBody();
		final Map<String, String> headers = HeaderCommonHelper.getHeaders(context);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Only bean's class is used, and Gson creates a new object. An empty body
					// makes fromJson return null, which the check below turns into a failure.
					final Object result = new Gson().fromJson(post(address, form, headers), bean.getClass());
					if (result == null) {
						throw new IllegalStateException("empty response");
					}
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
							// Both listeners are called without null checks, and the success one
							// must cast the Object to the bean's class.
							successListener.success(result);
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
							// HTTP errors, IO errors and malformed JSON all land here; a null
							// message becomes "null".
							dataFailListener.datafail(new ErrorInfo(String.valueOf(e.getMessage())));
							// The alert comes after the failure callback and is skipped for a
							// finishing activity.
							if (showErrDialog && context instanceof QiwuBaseActivity
									&& !((Activity) context).isFinishing()) {
								((QiwuBaseActivity) context).showSimpleAlertDialog("网络连接失败，请稍后重试");
							}
						}
					});
				}
			}
		});
	}

	private void dismissDialog() {
		if (showDialog && context instanceof QiwuBaseActivity) {
			((QiwuBaseActivity) context).dismissLoadingDialog();
		}
	}

	private String formBody() {
		HashMap<String, String> all = new HashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		// Added after params, so it replaces any msk the caller passed.
		if (LoginState.isLogin(context)) {
			all.put("msk", LoginState.getSessionKey(context));
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : all.entrySet()) {
				// Null values are dropped; {"a": "x y"} encodes to a=x+y, and HashMap order leaves
				// the pair order unspecified.
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String post(String address, String form, Map<String, String> headers) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		for (Map.Entry<String, String> h : headers.entrySet()) {
			conn.setRequestProperty(h.getKey(), h.getValue());
		}
		OutputStream out = conn.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Only 200 succeeds; even other 2xx codes throw.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
