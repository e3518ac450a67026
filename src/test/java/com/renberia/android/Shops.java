package com.renberia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.renberia.android.common.LoginState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import shop.Shop;
import shop.ShopServer;

/** Test support: the shop stand-in in this JVM, and waiting for the app's answers on the main looper. */
public final class Shops {
	private Shops() {
	}

	/** A fresh stand-in with the data file's state. */
	public static ShopServer fresh() throws Exception {
		ShopServer.stop();
		return ShopServer.start();
	}

	/** The running stand-in. */
	public static ShopServer shop() throws Exception {
		return ShopServer.start();
	}

	/** Runs step with the stand-in down, as on a network failure, then starts it again with the same state. */
	public static void whileDown(Runnable step) throws Exception {
		ShopServer before = shop();
		ShopServer.stop();
		try {
			step.run();
		} finally {
			ShopServer.start(before.shop);
		}
	}

	/** True once an alert other than the loading dialog shows, as the app's failure alert does. */
	public static boolean alertShown() {
		return ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	/** Logs the member of this phone in at the stand-in and stores the session as the app does. */
	public static Shop.Member loginAs(String phone) throws Exception {
		Shop.Member m = shop().shop.memberByPhone(phone);
		Context app = RuntimeEnvironment.getApplication();
		LoginState.setSessionKey(app, shop().shop.login(m));
		LoginState.setUserid(app, m.mid);
		return m;
	}

	/** Runs the main looper until cond holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
