/*
 * Robolectric tests of the home tab in FragmentControlActivity against the local ShopServer seed
 * data. open() builds the activity and takes the HomeFragment from the fragment container, and
 * loaded() also waits for the category grid's adapter. Tests then read the banner gallery,
 * category and hot grids and the two ad blocks, or tap them and check the next started intent with
 * started(). The tap-driven tests consume intents one at a time, so each started() check sees only
 * what the preceding tap launched. Refresh tests change seed data or routes, then call pull() to
 * reload.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.MoreSortActivity;
import com.renberia.android.activity.OrderDetailsActivity;
import com.renberia.android.activity.ProductDetailsActivity;
import com.renberia.android.activity.ProductDetailsWebActivity;
import com.renberia.android.activity.ProductListActivity;
import com.renberia.android.fragment.HomeFragment;
import com.renberia.android.fragment.MyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import shop.ShopServer;

/** The home tab, its blocks and every tap by go-type. */
@RunWith(RobolectricTestRunner.class)
public class CatalogHomeTest {
	/**
	 * Kept so a test can pause the activity and drive its lifecycle, not just read views.
	 */
	private ActivityController<FragmentControlActivity> screen;
	private FragmentControlActivity act;
	private HomeFragment home;

	@Before
	public void setUp() throws Exception {
		Shops.fresh();
		// A tab index of -1 makes the activity open on the home tab, as open() relies on.
		FragmentControlActivity.PAGETAG = -1;
	}

	/** Opens the home tab. */
	private void open() {
		screen = Robolectric.buildActivity(FragmentControlActivity.class).setup();
		act = screen.get();
		home = (HomeFragment) act.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	private void loaded() {
		open();
		// The category grid's adapter is set once the home request has been answered, so its
		// presence marks the page as loaded.
		Shops.waitFor(() -> grid(R.id.home_gridview).getAdapter() != null);
	}

	private GridView grid(int id) {
		return (GridView) home.getView().findViewById(id);
	}

	private LinearLayout block(int id) {
		return (LinearLayout) home.getView().findViewById(id);
	}

	/** Pulls the page down as a finger would, and waits until the refresh has answered. */
	private void pull() {
		// The pull-to-refresh view is the first child of the content block; its first child is the
		// header whose height grows while pulling.
		ViewGroup pull = (ViewGroup) block(R.id.content_ll).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y position: down at 10, two moves to 60 and 400, then up at
		// 400, all at x 100, a drag long enough to start a refresh.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400},
				{MotionEvent.ACTION_UP, 400}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		// The header collapses back to height 0 only after the refresh has answered, which is what
		// the wait uses.
		Shops.waitFor(() -> pull.getChildAt(0).getLayoutParams().height == 0);
	}

	/** A finger's tap at the middle of v. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the view's centre 50 ms apart, so the gesture counts as a tap rather than
		// a long press or drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2, 0));
		// Idling the main looper runs the click that the up event posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen started last, checked by class and extras (key, value pairs). */
	private void started(Class<?> screen, Object... extras) {
		Intent i = shadowOf(act).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		for (int k = 0; k < extras.length; k += 2) {
			// Keys double as the assertion message; values compare with equals, so an int extra
			// must be given as an Integer and a string extra as a String.
			assertEquals(extras[k].toString(), extras[k + 1], i.getExtras().get(extras[k].toString()));
		}
	}

	@Test
	public void homeShowsBannersCategoriesAdBlocksHotProductsAndMessage() {
		loaded();
		// Eight banners are seeded; the dot indicator must have been drawn for them.
		assertEquals(8, home.gallery.getAdapter().getCount());
		assertNotNull(((ImageView) home.getView().findViewById(R.id.dot_img)).getDrawable());
		GridView cats = grid(R.id.home_gridview);
		assertEquals(4, cats.getAdapter().getCount());
		// The category grid holds the seeded categories plus a last "more" cell at index 3, which
		// opens MoreSortActivity.
		assertEquals("更多", ((TextView) cats.getAdapter().getView(3, null, cats).findViewById(R.id.ca_name)).getText().toString());
		// three of list_product1's four, then list_product2's two
		GridView hot = grid(R.id.hot_gridview);
		assertEquals(5, hot.getAdapter().getCount());
		assertEquals("¥39", ((TextView) hot.getAdapter().getView(2, null, hot).findViewById(R.id.ca_name)).getText().toString());
		// ad blocks: list 1 has layouts 1-3, list 2 layouts 4-6 and a layout 1 without days
		LinearLayout ads1 = block(R.id.bannerother_ll), ads2 = block(R.id.bannerother2_ll);
		assertEquals(View.VISIBLE, ads1.getVisibility());
		assertEquals(3, ads1.getChildCount());
		assertEquals(4, ads2.getChildCount());
		// The first layout-1 ad row shows its remaining days; the layout-1 row in list 2 has none,
		// so its times_text is gone.
		assertEquals("剩3天", ((TextView) ads1.getChildAt(0).findViewById(R.id.times_text)).getText().toString());
		assertNotNull(ads1.getChildAt(2).findViewById(R.id.left_bottom_imgview));
		assertNotNull(ads2.getChildAt(0).findViewById(R.id.right_bottom_imgview));
		assertNotNull(ads2.getChildAt(1).findViewById(R.id.center_imgview));
		assertNotNull(ads2.getChildAt(2).findViewById(R.id.center1_imgview));
		assertEquals(View.GONE, ads2.getChildAt(3).findViewById(R.id.times_text).getVisibility());
		// The home message appears as an alert dialog once the page loads; its positive button
		// follows the message's go-type.
		AlertDialog msg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新到几件茶具，去看看？", shadowOf(msg).getMessage().toString());
		// its go-type 4 opens the list of those ids
		msg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		started(ProductListActivity.class, "type", "2", "id", "7,8");
	}

	@Test
	public void bannerMovesByItselfOnlyWhileShown() {
		loaded();
		assertEquals(0, home.gallery.getSelectedItemPosition());
		// The carousel advances one banner per 4 seconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, home.gallery.getSelectedItemPosition());
		// Paused, the auto-advance stops: 8 more seconds leave the selection at 1.
		screen.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(1, home.gallery.getSelectedItemPosition());
	}

	@Test
	public void bannerTapsByGoType() {
		loaded();
		String web = ShopServer.url("/pages/tea.html");
		// One row per banner in gallery order: the expected screen class, then key, value pairs of
		// extras.
		Object[][] expect = {
				{ProductDetailsActivity.class, "pcid", "101", "title", "白瓷茶杯"},
				{ProductListActivity.class, "type", "2", "id", "1,3,5", "titleName", "编辑推荐", "pos", 1,
						"imgurl", ShopServer.url("/images/banner/2.png")},
				{ProductListActivity.class, "type", "4", "flid", "11", "titleName", "茶具"},
				{ProductListActivity.class, "type", "5", "bid", "1"},
				{ProductDetailsWebActivity.class, "url", web, "title", "茶器节", "type", 1, "fxUrl", web,
						"fxImgUrl", ShopServer.url("/images/banner/6s.png"), "fxTitle", "茶器节，来看看"},
				{ProductListActivity.class, "type", "9", "bcid", "32"},
				{ProductListActivity.class, "type", "10", "did", "1"},
				{ProductListActivity.class, "type", "11", "mqid", "3"}};
		for (int i = 0; i < expect.length; i++) {
			home.gallery.performItemClick(null, i, i);
			// Drops the class at index 0 and passes the remaining key, value pairs to started().
			Object[] extras = new Object[expect[i].length - 1];
			System.arraycopy(expect[i], 1, extras, 0, extras.length);
			started((Class<?>) expect[i][0], extras);
		}
	}

	@Test
	public void adBlockTapsCarryTheirSlotAndBlock() {
		loaded();
		LinearLayout ads1 = block(R.id.bannerother_ll), ads2 = block(R.id.bannerother2_ll);
		ads1.getChildAt(0).findViewById(R.id.imgview).performClick();
		started(ProductListActivity.class, "type", "2", "id", "1,7", "pos", 1, "imgurl", ShopServer.url("/images/ad/1.png"));
		ads1.getChildAt(1).findViewById(R.id.right_imgview).performClick();
		// This slot's image URL extra is the empty string.
		started(ProductListActivity.class, "type", "10", "did", "2", "imgurl", "");
		ads1.getChildAt(2).findViewById(R.id.left_bottom_imgview).performClick();
		started(ProductListActivity.class, "type", "4", "flid", "12", "titleName", "收纳");
		ads2.getChildAt(0).findViewById(R.id.right_bottom_imgview).performClick();
		started(ProductDetailsActivity.class, "pcid", "501");
		ads2.getChildAt(1).findViewById(R.id.right_imgview).performClick();
		started(ProductDetailsWebActivity.class, "url", ShopServer.url("/pages/tea.html"), "title", "茶器节", "type", 1);
		ads2.getChildAt(3).findViewById(R.id.imgview).performClick();
		started(ProductListActivity.class, "type", "2", "id", "6", "pos", 2, "imgurl", ShopServer.url("/images/ad/17.png"));
		// go-type 3 opens nothing
		ads2.getChildAt(2).findViewById(R.id.right_imgview).performClick();
		// Earlier started() calls consumed their intents, so null here shows the go-type 3 tap
		// started nothing.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void categoryAndHotGridTaps() {
		loaded();
		GridView cats = grid(R.id.home_gridview), hot = grid(R.id.hot_gridview);
		cats.performItemClick(null, 1, 1);
		started(ProductListActivity.class, "type", "4", "flid", "12", "titleName", "收纳");
		cats.performItemClick(null, 3, 3);
		started(MoreSortActivity.class);
		hot.performItemClick(null, 3, 3);
		started(ProductDetailsActivity.class, "pcid", "501", "title", "日本木质托盘");
	}

	@Test
	public void messageGoTypes() {
		loaded();
		// Clears intents queued while the page loaded, so each check matches only the
		// goTypeActivity call just made.
		shadowOf(act).clearNextStartedActivities();
		// goTypeActivity takes a go-type, an id and a URL; each go-type maps to one screen and one
		// set of extras.
		home.goTypeActivity("2", "20150001", "");
		started(OrderDetailsActivity.class, "osn", "20150001");
		home.goTypeActivity("3", "301", "");
		started(ProductDetailsActivity.class, "pcid", "301");
		home.goTypeActivity("5", "茶", "");
		started(ProductListActivity.class, "type", "1", "keywords", "茶", "titleName", "茶");
		home.goTypeActivity("6", "13", "");
		started(ProductListActivity.class, "type", "4", "flid", "13");
		home.goTypeActivity("7", "2", "");
		started(ProductListActivity.class, "type", "5", "bid", "2");
		home.goTypeActivity("8", "", "http://127.0.0.1:8088/pages/tea.html");
		started(ProductDetailsWebActivity.class, "url", "http://127.0.0.1:8088/pages/tea.html", "title", "活动页", "type", 1);
		home.goTypeActivity("9", "3,5", "");
		started(ProductListActivity.class, "type", "2", "id", "3,5");
		home.goTypeActivity("1", "", "");
		assertNull(shadowOf(act).getNextStartedActivity());
		// 10 switches to the 我 tab
		home.goTypeActivity("10", "", "");
		// Switching tabs replaces the fragment in the container, so the wait checks for MyFragment
		// there.
		Shops.waitFor(() -> act.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MyFragment);
	}

	@Test
	public void pullDownReloads() throws Exception {
		loaded();
		JsonObject cat = new JsonObject();
		cat.addProperty("pcid", "14");
		cat.addProperty("names", "灯具");
		cat.addProperty("imgurl", "/images/category/14.png");
		// The new category is added to the server's seed data only, so the grid grows from 4 to 5
		// only if the pull really reloads.
		Shops.shop().shop.seed("categories").add(cat);
		pull();
		assertEquals(5, grid(R.id.home_gridview).getAdapter().getCount());
	}

	@Test
	public void refusedRefreshKeepsThePageAndItsTaps() throws Exception {
		loaded();
		// Every later home request answers with a failure message, which the page shows in an
		// alert.
		Shops.shop().route("/api/home.html", r -> ShopServer.fail("系统繁忙"));
		pull();
		assertEquals("系统繁忙", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the carousel moves on to banner 2
		// After the failed refresh the gallery still holds the old banners, so banner index 1
		// opens its list.
		tap(home.gallery);
		started(ProductListActivity.class, "type", "2", "id", "1,3,5");
		// Old ad blocks keep working too.
		block(R.id.bannerother_ll).getChildAt(0).findViewById(R.id.imgview).performClick();
		started(ProductListActivity.class, "type", "2", "id", "1,7");
	}

	@Test
	public void refreshWithoutBannersProductsOrAdsShowsNoneOfTheOldOnes() throws Exception {
		loaded();
		JsonObject seed = Shops.shop().shop.data.getAsJsonObject("home");
		// An empty banner list and missing product lists must clear the old banners and hot grid,
		// not leave them.
		seed.add("banerImgList", new JsonArray());
		seed.remove("list_product1");
		seed.remove("list_product2");
		pull();
		tap(home.gallery);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// No tap or auto-advance starts anything once the banners are gone.
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(0, grid(R.id.hot_gridview).getCount());
		// A missing ad list and an empty one both hide their block.
		seed.remove("bannerOtherList1");
		seed.add("bannerOtherList2", new JsonArray());
		pull();
		assertEquals(View.GONE, block(R.id.bannerother_ll).getVisibility());
		assertEquals(View.GONE, block(R.id.bannerother2_ll).getVisibility());
	}

	@Test
	public void adRowOfAnUnknownLayoutAddsNothing() throws Exception {
		JsonObject row = new JsonObject();
		row.addProperty("layout", "7");
		row.add("bannerImageList", new JsonArray());
		// The unknown layout row is seeded before loading and adds no view, so the count stays at
		// the three known rows.
		Shops.shop().shop.data.getAsJsonObject("home").getAsJsonArray("bannerOtherList1").add(row);
		loaded();
		assertEquals(3, block(R.id.bannerother_ll).getChildCount());
	}

	@Test
	public void serverDownShowsReloadButton() throws Exception {
		// With the server stopped, the home request fails: an alert is shown and only the reload
		// button stays visible.
		ShopServer.stop();
		open();
		View reload = home.getView().findViewById(R.id.anewload_btn);
		Shops.waitFor(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, block(R.id.content_ll).getVisibility());
		assertEquals("网络连接失败，请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The retry runs after Shops.fresh(), the same call setUp makes, so the request can be
		// answered.
		Shops.fresh();
		reload.performClick();
		Shops.waitFor(() -> grid(R.id.home_gridview).getAdapter() != null);
		assertEquals(View.VISIBLE, block(R.id.content_ll).getVisibility());
		assertEquals(View.GONE, reload.getVisibility());
	}

	@Test
	public void keyboardHidesBottomBar() {
		loaded();
		View root = home.getView().findViewById(R.id.root_layout);
		// The first layout sets the full height; halving it afterwards imitates a soft keyboard
		// taking the lower half.
		root.layout(0, 0, 320, 480);
		shadowOf(Looper.getMainLooper()).idle();
		root.layout(0, 0, 320, 240);
		shadowOf(Looper.getMainLooper()).idle();
		// The keyboard-sized shrink hides the activity's bottom bar, and the full height brings it
		// back.
		assertEquals(View.INVISIBLE, act.bottomLayout.getVisibility());
		root.layout(0, 0, 320, 480);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, act.bottomLayout.getVisibility());
	}
}
