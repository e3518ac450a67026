package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.renberia.android.activity.LoginActivity;
import com.renberia.android.activity.MoreSortActivity;
import com.renberia.android.activity.ProductDetailsActivity;
import com.renberia.android.activity.ProductDetailsWebActivity;
import com.renberia.android.activity.ProductListActivity;
import com.renberia.android.activity.WebActivity;
import com.renberia.android.common.LoginState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shop.Shop;

/** All categories, product lists and web pages. */
@RunWith(RobolectricTestRunner.class)
public class CatalogListTest {

	@Before
	public void setUp() throws Exception {
		Shops.fresh();
		// Each test starts logged out, so lists show no favourites and web URLs carry no session
		// unless a test logs in.
		LoginState.logOut(RuntimeEnvironment.getApplication());
	}

	private static <T extends Activity> T open(Class<T> screen, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int k = 0; k < extras.length; k += 2) {
			// An Integer value becomes an int extra; any other value is cast to String, so only
			// those two types may be passed.
			if (extras[k + 1] instanceof Integer) {
				i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			} else {
				i.putExtra((String) extras[k], (String) extras[k + 1]);
			}
		}
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The screen started last, checked by class and extras (key, value pairs). */
	private static void started(Activity from, Class<?> screen, Object... extras) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		for (int k = 0; k < extras.length; k += 2) {
			assertEquals(extras[k].toString(), extras[k + 1], i.getExtras().get(extras[k].toString()));
		}
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.product_gridview);
	}

	/** Opens a product list and waits until its requests are answered; gives the grid, checked for rows and no alert. */
	private static GridView list(int rows, Object... extras) throws Exception {
		// Assumes the progress dialog is the only dialog this screen shows while loading.
		GridView g = grid(open(ProductListActivity.class, extras));
		// Waits until the latest dialog is no longer a showing progress dialog, i.e. the list
		// request has finished.
		Shops.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
		// The short sleep and idle let late responses post to the main thread before the checks.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// If an alert had been shown, it would now be the latest dialog, so the progress dialog
		// still being latest proves none appeared.
		assertTrue("alert shown", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// No adapter counts as 0 rows, which is how an empty result is checked.
		assertEquals(rows, g.getAdapter() == null ? 0 : g.getAdapter().getCount());
		return g;
	}

	private static String name(GridView g, int pos) {
		return ((TextView) g.getAdapter().getView(pos, null, g).findViewById(R.id.productname_text)).getText().toString();
	}

	@Test
	public void allCategoriesOpenTheirLists() {
		MoreSortActivity a = open(MoreSortActivity.class);
		GridView fl = (GridView) a.findViewById(R.id.function_gridview), mq = (GridView) a.findViewById(R.id.mat_gridview);
		Shops.waitFor(() -> fl.getAdapter() != null && mq.getAdapter() != null);
		assertEquals(3, fl.getAdapter().getCount());
		assertEquals(3, mq.getAdapter().getCount());
		// Function grid position 2 opens list type 4 by flid; material grid position 1 opens type
		// 11 by mqid.
		fl.performItemClick(null, 2, 2);
		started(a, ProductListActivity.class, "type", "4", "flid", "13", "titleName", "布艺");
		mq.performItemClick(null, 1, 1);
		started(a, ProductListActivity.class, "type", "11", "mqid", "2", "titleName", "铁");
	}

	@Test
	public void listPagesAtTheEndAndOpensDetails() {
		// five tea things, four a page; the header takes the first row of two cells
		ProductListActivity a = open(ProductListActivity.class, "type", "4", "flid", "11", "titleName", "茶具",
				"imgurl", "http://127.0.0.1:8088/images/banner/4.png");
		GridView g = grid(a);
		Shops.waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() >= 6);
		assertEquals("茶具", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		// 2 header cells + 4 products of the first page = 6 items.
		assertEquals(6, g.getAdapter().getCount());
		// Selecting the last item triggers the next page, adding the fifth product: 2 + 5 = 7.
		g.setSelection(5);
		Shops.waitFor(() -> g.getAdapter().getCount() == 7);
		assertEquals("锡茶叶罐", name(g, 6));
		// the last page: nothing more comes
		g.setSelection(6);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, g.getAdapter().getCount());
		g.performItemClick(null, 2, 2);
		started(a, ProductDetailsActivity.class, "pcid", "101", "title", "白瓷茶杯");
		// Position 0 is a header cell, so tapping it starts nothing.
		g.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void eachListTypeShowsItsProducts() throws Exception {
		// Each call sets the list type and the one id extra that type filters by.
		assertEquals("铸铁茶壶", name(list(3, "type", "5", "bid", "2", "titleName", "铁生"), 0));
		assertEquals("日本木质托盘", name(list(3, "type", "9", "bcid", "33"), 0));
		assertEquals("铸铁茶壶", name(list(4, "type", "10", "did", "2"), 0));
		assertEquals("玻璃花瓶", name(list(3, "type", "11", "mqid", "2"), 1));
		GridView ids = list(2, "type", "2", "id", "6,3");
		assertEquals("竹编收纳篮", name(ids, 1));
		ids.performItemClick(null, 1, 1);
		// The grid's context is the list activity, whose started intents are checked.
		started((Activity) ids.getContext(), ProductDetailsActivity.class, "pcid", "301");
		assertEquals("青瓷公道杯", name(list(1, "type", "1", "keywords", "公道杯"), 0));
	}

	@Test
	public void favouritesShowLikedAndEmptyListStaysQuiet() throws Exception {
		Shop.Member m = Shops.loginAs("13800000001");
		JsonObject fav = new JsonObject();
		fav.addProperty("pid", "2");
		fav.addProperty("pcid", "201");
		m.favorites.add(fav);
		// The favourite pcid 201 marks row 0 liked; row 1 shows the not-liked image.
		GridView g = list(3, "type", "5", "bid", "2");
		assertEquals(R.drawable.like_img, shadowOf(g.getAdapter().getView(0, null, g).findViewById(R.id.like_img).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.nolike_img, shadowOf(g.getAdapter().getView(1, null, g).findViewById(R.id.like_img).getBackground()).getCreatedFromResId());
		// A search with no results gives 0 rows and, as list() checks, no alert.
		list(0, "type", "1", "keywords", "没有的东西");
	}

	@Test
	public void webPageLoadsWithSessionAndFollowsItsLinks() throws Exception {
		Shops.loginAs("13800000002");
		String msk = LoginState.getSessionKey(RuntimeEnvironment.getApplication());
		ProductDetailsWebActivity a = open(ProductDetailsWebActivity.class, "url", "http://127.0.0.1:8088/pages/tea.html",
				"title", "茶器节", "type", 1);
		WebView web = (WebView) a.findViewById(R.id.webView);
		// The logged-in session key and an app marker are added as query parameters to the page
		// URL.
		assertEquals("http://127.0.0.1:8088/pages/tea.html?msk=" + msk + "&qwfrom=app", shadowOf(web).getLastLoadedUrl());
		assertEquals("茶器节", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "js://productDetails?pcid=401&title=%E6%A1%8C%E5%B8%83");
		started(a, ProductDetailsActivity.class, "pcid", "401", "title", "桌布");
		client.shouldOverrideUrlLoading(web, "js://productList?type=0&pcid=12&title=%E6%94%B6%E7%BA%B3");
		started(a, ProductListActivity.class, "type", "4", "flid", "12", "titleName", "收纳");
		client.shouldOverrideUrlLoading(web, "js://productList?type=0&bid=3&title=%E6%9C%A8");
		started(a, ProductListActivity.class, "type", "5", "bid", "3");
		// With both pcid and bid the pcid wins, giving list type 4 with flid.
		client.shouldOverrideUrlLoading(web, "js://productList?type=0&pcid=3232&bid=312"); // as the code's comment gives it
		started(a, ProductListActivity.class, "type", "4", "flid", "3232");
		client.shouldOverrideUrlLoading(web, "js://productList?type=1&keyword=%E8%8C%B6&title=%E8%8C%B6");
		started(a, ProductListActivity.class, "type", "1", "keywords", "茶");
		// A pids parameter becomes the comma-joined id extra of list type 2.
		client.shouldOverrideUrlLoading(web, "js://productList?type=2&pids=1,2,3&title=xx");
		started(a, ProductListActivity.class, "type", "2", "id", "1,2,3", "titleName", "xx");
		client.shouldOverrideUrlLoading(web, "js://login?from=web");
		started(a, LoginActivity.class);
		// An ordinary http link is loaded in the same web view instead of opening a screen.
		client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8088/pages/more.html");
		assertEquals("http://127.0.0.1:8088/pages/more.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void webActivityShowsUrlWithTitle() {
		// WebActivity loads its url extra unchanged, with no session parameter added.
		WebActivity a = open(WebActivity.class, "url", "http://127.0.0.1:8088/pages/about.html", "title_str", "关于");
		assertEquals("关于", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		assertEquals("http://127.0.0.1:8088/pages/about.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
