package com.renberia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.GuideActivity;
import com.renberia.android.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Socket;

import shop.ShopServer;

/**
 * Starts the app in its host, on demand (not one of the normal tests): IndexActivity under
 * Robolectric against the shop stand-in, printing each screen it reaches until the main tabs show.
 * Run with: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		try (Socket s = new Socket("127.0.0.1", ShopServer.PORT)) {
			System.out.println("shop stand-in answers on " + ShopServer.BASE);
		} catch (IOException e) {
			ShopServer.start();
			System.out.println("shop stand-in started in this JVM on " + ShopServer.BASE);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), IndexActivity.class);
		while (true) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("screen: " + screen.getName());
			if (a instanceof FragmentControlActivity) {
				Shops.waitFor(() -> {
					Fragment tab = ((FragmentControlActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
					return tab != null && tab.isVisible();
				});
				System.out.println("main tabs show: " + ((FragmentControlActivity) a).getSupportFragmentManager()
						.findFragmentById(R.id.fragmentContainer).getClass().getSimpleName());
				return;
			}
			if (a instanceof GuideActivity) {
				// the user pages to the last picture and taps its start button
				ViewPager pager = a.findViewById(R.id.viewpager_help);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				a.findViewById(R.id.start_btn).performClick();
			}
			Shops.waitFor(a::isFinishing);
			intent = shadowOf(a).getNextStartedActivity();
		}
	}
}
