/*
 * Robolectric tests of the start path and what follows it. IndexActivity goes to GuideActivity on
 * the first launch, and later to PublicityActivity when a welcome picture was saved, or else
 * straight to the tabs, after any update dialog. They also cover the SoftwareService download, the
 * settings update row and the lazy tabs of FragmentControlActivity. The tests share state through
 * SharedPreferences ("isFirstLand", "ver", "header"), static fields reset in setUp, the
 * welcome.png file and the server's version data, which version rewrites. Helpers next, dialog and
 * click run the main looper through Shops.waitFor until the app has reacted.
 */
package com.renberia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.GuideActivity;
import com.renberia.android.activity.IndexActivity;
import com.renberia.android.activity.PublicityActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.common.ShoppingCarState;
import com.renberia.android.fragment.HomeFragment;
import com.renberia.android.fragment.MyFragment;
import com.renberia.android.utils.SoftwareService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * The application context, used for preferences, services and notifications.
	 */
	private Application app;
	/**
	 * Welcome picture a launch saves for the next one; when it exists, IndexActivity opens
	 * PublicityActivity.
	 */
	private File welcome;

	@Before
	public void setUp() throws Exception {
		// Each test starts with the data file's state, no cached picture, no forced tab and
		// mounted storage; one test removes the storage.
		Shops.fresh();
		app = RuntimeEnvironment.getApplication();
		PublicityActivity.bitmap = null;
		FragmentControlActivity.PAGETAG = -1;
		welcome = new File(Constant.cachePath, "welcome.png");
		welcome.delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void laterLaunch() {
		// Marks the guide as seen, so IndexActivity skips it; commit writes before the launch
		// reads it.
		app.getSharedPreferences("isFirstLand", Context.MODE_PRIVATE).edit().putBoolean("ver100", false).commit();
	}

	private static void version(String need, String type, String url) throws Exception {
		// Rewrites the server's version answer: isNeedUpdate "1" asks for an update, updateType
		// "1" forces it and "0" leaves it optional. With an empty updateUrl the service still gets
		// /download/qiwu.apk from ShopServer, as the forced update test shows.
		JsonObject v = Shops.shop().shop.data.getAsJsonObject("version");
		v.addProperty("isNeedUpdate", need);
		v.addProperty("updateType", type);
		v.addProperty("updateUrl", url);
	}

	/** The screen that a finishing activity started. */
	private static Intent next(android.app.Activity a) {
		// Waits for the screen to finish, then takes the Intent it started.
		Shops.waitFor(a::isFinishing);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String name(Intent i) {
		return i.getComponent().getClassName();
	}

	private static AlertDialog dialog() {
		// isShowing is checked too, because a dismissed dialog can stay the latest one.
		Shops.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// A condition that is already true makes waitFor idle the main looper once, so the work
		// posted by the click runs.
		Shops.waitFor(() -> true);
	}

	private static String text(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static boolean visible(FragmentControlActivity tabs, Class<?> tab) {
		// Tabs are hidden rather than removed, so the fragment must both exist and be visible.
		return tabs.getSupportFragmentManager().getFragments().stream().anyMatch(f -> tab.isInstance(f) && f.isVisible());
	}

	private static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	@Test
	public void firstLaunchSetsUpThenGuideStoresFlagAndOpensHomeTab() throws Exception {
		// Cleared so the assertion shows IndexActivity set it from the screen width.
		Constant.TOPBANNER_SIZE = "";
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals("_480", Constant.TOPBANNER_SIZE); // the default screen is 320 px wide
		// The push registration ID is stored in the "header" preferences.
		assertEquals(JPushInterface.getRegistrationID(app),
				app.getSharedPreferences("header", 0).getString("pushId", null));
		assertEquals("320*470", app.getSharedPreferences("header", 0).getString("screenSize", null));
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(index)).setup().get();
		// "0" means no update was offered.
		assertEquals("0", app.getSharedPreferences("ver", 0).getString("isUpdate", null)); // no update
		ViewPager pager = guide.findViewById(R.id.viewpager_help);
		View start = guide.findViewById(R.id.start_btn);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0xFF6BBF5F, ((ColorDrawable) pager.getChildAt(0).findViewById(R.id.img_bg).getBackground()).getColor());
		// The start button shows only on the last of the three pages and hides again when the user
		// goes back.
		assertFalse(shown(start));
		pager.setCurrentItem(2);
		assertTrue(shown(start));
		pager.setCurrentItem(1);
		assertFalse(shown(start));
		pager.setCurrentItem(2);
		start.performClick();
		// The default passed is true, so false proves the guide wrote the flag.
		assertFalse(app.getSharedPreferences("isFirstLand", 0).getBoolean("ver100", true));
		assertEquals(FragmentControlActivity.class.getName(), name(next(guide)));

		// With no PAGETAG set, the tabs open on home.
		FragmentControlActivity tabs = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
		assertTrue(shown(tabs.findViewById(R.id.menu_home_line)));
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
	}

	@Test
	public void laterLaunchShowsWelcomePictureSavedByAnEarlierOneThenTabs() throws Exception {
		laterLaunch();
		// The first later launch has no saved picture, so it goes straight to the tabs and saves
		// one for the next launch.
		assertEquals(FragmentControlActivity.class.getName(), name(next(Robolectric.buildActivity(IndexActivity.class).setup().get())));
		Shops.waitFor(welcome::exists); // saved for the next launch

		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Intent toPublicity = next(index);
		assertEquals(PublicityActivity.class.getName(), name(toPublicity));
		// The picture stays about 3 s; 2900 ms leaves room for timing slack.
		long shown = System.currentTimeMillis();
		PublicityActivity publicity = Robolectric.buildActivity(PublicityActivity.class, toPublicity).setup().get();
		// The screen shows the static bitmap IndexActivity left, not a copy.
		assertSame(PublicityActivity.bitmap,
				((BitmapDrawable) publicity.findViewById(R.id.start_img).getBackground()).getBitmap());
		assertEquals(FragmentControlActivity.class.getName(), name(next(publicity)));
		assertTrue(System.currentTimeMillis() - shown >= 2900);
	}

	@Test
	public void leavingThePictureEarlyOpensNothingAfterIt() throws Exception {
		laterLaunch();
		// Set directly so the picture screen can run without a launch before it.
		PublicityActivity.bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		ActivityController<PublicityActivity> c = Robolectric.buildActivity(PublicityActivity.class).setup();
		// The screen is destroyed before its delay ends; sleeping past 3 s and running the looper
		// shows no screen is started afterwards.
		c.pause().stop().destroy();
		Thread.sleep(3300);
		Shops.waitFor(() -> true);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void optionalUpdateCanBeGivenUpAndTheStartGoesOn() throws Exception {
		laterLaunch();
		version("1", "0", "");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AlertDialog d = dialog();
		// The update dialog shows its message and both buttons when the update is optional.
		assertEquals("新版本：修复了一些问题", text(d));
		assertEquals("立即升级", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("狠心放弃", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(d, DialogInterface.BUTTON_NEGATIVE);
		// Giving up stores "1" under isUpdate, and the start continues.
		assertEquals("1", app.getSharedPreferences("ver", 0).getString("isUpdate", null));
		assertEquals(FragmentControlActivity.class.getName(), name(next(index)));
	}

	@Test
	public void forcedUpdateOffersOnlyUpgradeWhichDownloadsOrRefusesANonHttpUrl() throws Exception {
		laterLaunch();
		version("1", "1", "");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AlertDialog d = dialog();
		// A forced update hides the give-up button.
		assertFalse(shown(d.getButton(DialogInterface.BUTTON_NEGATIVE)));
		click(d, DialogInterface.BUTTON_POSITIVE);
		// Upgrading starts SoftwareService with the download URL, and the start still goes on to
		// the tabs.
		Intent service = shadowOf(index).getNextStartedService();
		assertEquals(SoftwareService.class.getName(), name(service));
		assertEquals(ShopServer.url("/download/qiwu.apk"), service.getStringExtra("url"));
		assertEquals(FragmentControlActivity.class.getName(), name(next(index)));
		// The launch saved the picture; deleting it keeps the next launch from going to
		// PublicityActivity.
		Shops.waitFor(welcome::exists);
		welcome.delete();

		// A URL that is not http makes the app show an error alert instead of starting the
		// service.
		version("1", "1", "ftp://127.0.0.1/qiwu.apk");
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		d = dialog();
		assertEquals("网络路径不正确", text(d));
		assertNull(shadowOf(index).getNextStartedService());
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(FragmentControlActivity.class.getName(), name(next(index)));

		// Without external storage the update can't be stored: the alert closes the app without
		// opening anything.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		d = dialog();
		assertEquals("SDCard不存在，无法下载新版本", text(d));
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(index.isFinishing());
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void updateServiceDownloadsTheApkWithProgressThenInstalls() throws Exception {
		// Deleted first so the file checked afterwards comes from this download.
		File apk = new File(Constant.cachePath, "update.apk");
		apk.delete();
		Intent intent = new Intent(app, SoftwareService.class).putExtra("url", ShopServer.url("/download/qiwu.apk"));
		SoftwareService service = Robolectric.buildService(SoftwareService.class, intent).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress notification uses id 1001 and the versionup layout.
		Notification n = shadowOf(nm).getNotification(1001);
		assertEquals(R.layout.versionup, n.contentView.getLayoutId());
		Shops.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		// The install request is a VIEW Intent with the APK type, pointing at the downloaded file.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The file holds exactly the bytes ShopServer serves.
		assertArrayEquals(Shops.shop().shop.files.get("/download/qiwu.apk"), Files.readAllBytes(apk.toPath()));
		// After success the notification is removed and the service stops itself.
		assertNull(shadowOf(nm).getNotification(1001));
		assertTrue(shadowOf(service).isStoppedBySelf());

		// This file is not served: the service stops, the notification stays but is no longer
		// ongoing, and no install starts.
		intent.putExtra("url", ShopServer.url("/download/none.apk"));
		SoftwareService failed = Robolectric.buildService(SoftwareService.class, intent).create().startCommand(0, 1).get();
		Shops.waitFor(() -> shadowOf(failed).isStoppedBySelf());
		assertEquals(0, shadowOf(nm).getNotification(1001).flags & Notification.FLAG_ONGOING_EVENT);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void settingsRowSaysLatestOrOffersTheUpdate() throws Exception {
		Shops.loginAs("13800000001");
		FragmentControlActivity tabs = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
		tabs.findViewById(R.id.myLin).performClick();
		Shops.waitFor(() -> tabs.findViewById(R.id.set_ll) != null);
		tabs.findViewById(R.id.set_ll).performClick();
		Shops.waitFor(() -> tabs.findViewById(R.id.update_lay) != null);
		tabs.findViewById(R.id.update_lay).performClick();
		// The data file's version answer offers no update, so the row says the app is up to date.
		Shops.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		version("1", "0", "");
		tabs.findViewById(R.id.update_lay).performClick();
		// the home page's message may pop up too: wait for the update dialog itself
		Shops.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "狠心放弃".equals(String.valueOf(
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText())));
		// Giving up from the settings row stores "1" under isUpdate, as on launch.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", app.getSharedPreferences("ver", 0).getString("isUpdate", null));
	}

	@Test
	public void tabsSwitchLazilyFollowPagetagAndShowTheCartBadgeWhenLoggedIn() throws Exception {
		ActivityController<FragmentControlActivity> c = Robolectric.buildActivity(FragmentControlActivity.class).setup();
		FragmentControlActivity tabs = c.get();
		// The badge is the second child of the cart button's parent.
		TextView badge = (TextView) ((ViewGroup) tabs.findViewById(R.id.shoppingBasketLin).getParent()).getChildAt(1);
		// Only the first tab is built at start; the others are built when first opened.
		assertEquals(1, tabs.getSupportFragmentManager().getFragments().size());
		assertFalse(shown(badge));
		tabs.findViewById(R.id.myLin).performClick();
		Shops.waitFor(() -> true);
		assertTrue(shown(tabs.findViewById(R.id.menu_my_line)));
		assertFalse(shown(tabs.findViewById(R.id.menu_home_line)));
		assertTrue(visible(tabs, MyFragment.class));
		assertFalse(visible(tabs, HomeFragment.class));

		// A PAGETAG set while paused switches the tab on resume, and the app resets it to -1 once
		// used.
		FragmentControlActivity.PAGETAG = 0;
		c.pause().resume();
		Shops.waitFor(() -> true);
		assertTrue(shown(tabs.findViewById(R.id.menu_home_line)));
		assertFalse(shown(tabs.findViewById(R.id.menu_my_line)));
		assertEquals(-1, FragmentControlActivity.PAGETAG);
		assertTrue(visible(tabs, HomeFragment.class));
		assertFalse(visible(tabs, MyFragment.class));

		// With a member logged in and 3 items saved, new tabs show the badge with that count.
		Shops.loginAs("13800000001");
		ShoppingCarState.saveProductNum(app, 3);
		tabs = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
		badge = (TextView) ((ViewGroup) tabs.findViewById(R.id.shoppingBasketLin).getParent()).getChildAt(1);
		assertTrue(shown(badge));
		assertEquals("3", badge.getText().toString());
	}

	private static long shownIn(FragmentControlActivity tabs, int container) {
		// Counts visible fragments in one container; more than one means a page was built twice.
		return tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f != null && f.getId() == container && f.isVisible()).count();
	}

	@Test
	public void recreatedTabsBuildEachPageOnce() throws Exception {
		Shops.loginAs("13800000001");
		ActivityController<FragmentControlActivity> c = Robolectric.buildActivity(FragmentControlActivity.class).setup();
		c.get().findViewById(R.id.shoppingBasketLin).performClick();
		Shops.waitFor(() -> true);
		// After recreation the restored fragments must not be joined by a second copy.
		c.recreate();
		Shops.waitFor(() -> true);
		assertEquals(1, shownIn(c.get(), R.id.fragmentContainer));
		c.get().findViewById(R.id.myLin).performClick();
		Shops.waitFor(() -> c.get().findViewById(R.id.set_ll) != null);
		c.get().findViewById(R.id.set_ll).performClick();
		Shops.waitFor(() -> c.get().findViewById(R.id.update_lay) != null);
		// Recreated while the settings page is open in sliding_body; afterwards each container
		// shows exactly one page.
		c.recreate();
		c.get().findViewById(R.id.myLin).performClick();
		Shops.waitFor(() -> c.get().findViewById(R.id.username_text) != null);
		assertEquals(1, shownIn(c.get(), R.id.fragmentContainer));
		assertEquals(1, shownIn(c.get(), R.id.sliding_body));
	}

	@Test
	public void standInDownTheStartStillReachesTheTabs() throws Exception {
		laterLaunch();
		// With the server down, the start still reaches the tabs.
		ShopServer.stop();
		assertEquals(FragmentControlActivity.class.getName(), name(next(Robolectric.buildActivity(IndexActivity.class).setup().get())));
		FragmentControlActivity tabs = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
		assertTrue(shown(tabs.findViewById(R.id.menu_home_line)));
	}
}
