/*
 * Stand-in for a payment gateway's client SDK, which is not rebuilt: it takes no money and shows no
 * cashier. Every payment answers unpaid, unless test code has set paidForTests; then it answers paid
 * after posting the payment notice to the shop's notify URL, as the gateway's server would.
 */
package com.paygateway;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class PayGateway {
	/** Only test code sets this. */
	public static volatile boolean paidForTests;

	public interface PayListener {
		void onResult(boolean paid);
	}

	private PayGateway() {
	}

	/** Pays amount for order osn by channel; the listener hears the answer on the main thread. */
	public static void pay(final String channel, final String osn, final String amount, final String notifyUrl,
			final PayListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean paid = paidForTests;
				if (paid) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						out.write(("osn=" + URLEncoder.encode(osn, "UTF-8") + "&amount=" + URLEncoder.encode(amount, "UTF-8")
								+ "&channel=" + URLEncoder.encode(channel, "UTF-8")).getBytes("UTF-8"));
						out.close();
						paid = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
						conn.disconnect();
					} catch (Exception e) {
						paid = false;
					}
				}
				final boolean result = paid;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(result);
					}
				});
			}
		}).start();
	}
}
