/*
 * Drives the messages and coupon screens under Robolectric against a freshly reset shop, with a
 * member logged in by setUp before every test. openMe starts the tab activity on page tag 2 and
 * clicks one of its entries, the notice row or the wallet row, while other tests build
 * NewsActivity or CouponActivity directly. shown walks the whole view tree through collect because
 * both message tabs reuse the same list id, so only the visible match counts. Tests change the
 * shop's JSON data or the member's lists before opening a screen. They then read rows through the
 * adapter with row and text, and check started intents, activity results and paging.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renberia.android.activity.CouponActivity;
import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.NewsActivity;
import com.renberia.android.activity.OrderDetailsActivity;
import com.renberia.android.activity.ProductDetailsWebActivity;
import com.renberia.android.base.QiwuBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import shop.Shop;

/** Messages (broadcast and order news) and coupons, from the me tab and from their own screens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesCouponsTest {
	/**
	 * The screen under test. openMe sets it, and so does any test that builds its screen directly;
	 * shown and list search its views.
	 */
	private QiwuBaseActivity a;
	/**
	 * The member logged in by setUp. Tests edit its coupons and news before opening a screen, so
	 * the screen loads the edited data.
	 */
	private Shop.Member m;

	@Before
	public void setUp() throws Exception {
		// Resets the shop before each test, so messages, news and coupon edits made by one test do
		// not carry into the next.
		Shops.fresh();
		m = Shops.loginAs("13800000001");
	}

	/**
	 * Sets the static PAGETAG to 2 before building, so FragmentControlActivity opens on the tab
	 * that holds username_text. The wait for that view makes sure the tab is inflated before the
	 * entry is clicked; clicking a view that is not there yet would fail on null.
	 */
	private void openMe(int entry) {
		FragmentControlActivity.PAGETAG = 2;
		a = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
		Shops.waitFor(() -> a.findViewById(R.id.username_text) != null);
		a.findViewById(entry).performClick();
	}

	/**
	 * Returns the first view with this id, whether or not it is visible. It suits screens that
	 * hold a single list, unlike shown.
	 */
	private ListView list(int id) {
		return (ListView) a.findViewById(id);
	}

	/** The shown list of this id (the two message tabs share the layout's ids). */
	private ListView shown(int id) {
		// Searches from the decor view so lists inside every fragment are found. The first visible
		// match wins, and null means none is shown yet, which the waits treat as not loaded.
		View root = a.getWindow().getDecorView();
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		collect(root, id, found);
		for (View v : found) {
			if (v.isShown()) {
				return (ListView) v;
			}
		}
		return null;
	}

	/**
	 * Depth-first walk that adds the view itself before its children, so matches come in tree
	 * order.
	 */
	private static void collect(View v, int id, java.util.List<View> into) {
		if (v.getId() == id) {
			into.add(v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), id, into);
			}
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a new row view with no recycled view, so the text reflects the
	 * adapter's data rather than what happens to be on screen.
	 */
	private static View row(ListView l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void broadcastMessagesOpenTheHomeTabOrAWebPage() {
		openMe(R.id.notice_ll);
		// Waits for both the visible list and its adapter, since the list can exist before its
		// adapter is set.
		Shops.waitFor(() -> shown(R.id.message_listview) != null && shown(R.id.message_listview).getAdapter() != null);
		ListView l = shown(R.id.message_listview);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("新品上架", text(row(l, 0), R.id.message_title));
		assertEquals("春季茶具上新，去首页看看。", text(row(l, 0), R.id.message_jianjie));
		// Clicking position 1 opens ProductDetailsWebActivity with the message's url and type 2 in
		// the intent.
		l.performItemClick(null, 1, 1);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.shop.example/festival.html", web.getStringExtra("url"));
		assertEquals(2, web.getIntExtra("type", 0));
		// Clicking position 0 starts no screen; instead the tab activity switches to home, seen as
		// menu_home_line becoming visible.
		l.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_home_line).getVisibility());
	}

	@Test
	public void broadcastMessagesLoadPageByPageToTheLast() throws Exception {
		// Appends 11 copies of the first message, titled 消息0 to 消息10. With the 2 seeded messages
		// this makes 13: a first page of 10 and a second of 3.
		JsonArray all = Shops.shop().shop.data.getAsJsonArray("messages");
		for (int i = 0; i < 11; i++) {
			JsonObject msg = all.get(0).getAsJsonObject().deepCopy();
			msg.addProperty("title", "消息" + i);
			all.add(msg);
		}
		openMe(R.id.notice_ll);
		Shops.waitFor(() -> shown(R.id.message_listview) != null && shown(R.id.message_listview).getAdapter() != null);
		ListView l = shown(R.id.message_listview);
		assertEquals(10, l.getAdapter().getCount());
		scrollToEnd(l);
		// Row 12 is the last copy appended, 消息10, so the second page is added after the first ten
		// in the shop's order.
		Shops.waitFor(() -> l.getAdapter().getCount() == 13);
		assertEquals("消息10", text(row(l, 12), R.id.message_title));
		// the last page asks for no more
		scrollToEnd(l);
		assertEquals(13, l.getAdapter().getCount());
		// After the second scroll to the end the count stays 13 and the list is still shown.
		assertTrue(l.isShown());
	}

	@Test
	public void aFailedNextMessagesPageLoadsOnTheNextScroll() throws Exception {
		// The copies keep the same title because only counts are checked here: 2 + 11 = 13.
		JsonArray all = Shops.shop().shop.data.getAsJsonArray("messages");
		for (int i = 0; i < 11; i++) {
			all.add(all.get(0).deepCopy());
		}
		openMe(R.id.notice_ll);
		Shops.waitFor(() -> shown(R.id.message_listview) != null && shown(R.id.message_listview).getAdapter() != null);
		ListView l = shown(R.id.message_listview);
		// The first scroll to the end fails while the server is down. The next scroll has to ask
		// for the same second page again, so the count reaches 13 instead of staying at 10.
		scrollToEndWhileDown(l);
		scrollToEnd(l);
		Shops.waitFor(() -> l.getAdapter().getCount() == 13);
	}

	/**
	 * Selects the last row and waits until it is laid out as visible. It then waits a further 300
	 * ms by the wall clock, so a page request triggered by the scroll has time to start before the
	 * caller checks the count.
	 */
	private static void scrollToEnd(ListView l) {
		int last = l.getAdapter().getCount() - 1;
		l.setSelection(last);
		Shops.waitFor(() -> l.getLastVisiblePosition() >= last);
		long until = System.currentTimeMillis() + 300;
		Shops.waitFor(() -> System.currentTimeMillis() > until);
	}

	/** Scrolls to the end with the stand-in down, until the failure's alert shows. */
	private static void scrollToEndWhileDown(ListView l) throws Exception {
		Shops.whileDown(() -> {
			scrollToEnd(l);
			// Waiting for the alert inside the block keeps the server down until the failed
			// request has been reported.
			Shops.waitFor(Shops::alertShown);
		});
	}

	/**
	 * Adds n order news items for the member, with order numbers OSN0 to OSN(n-1) and the same
	 * product image url.
	 */
	private void news(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			Shops.shop().shop.news(m, "OSN" + i, "订单已发货" + i, shop.ShopServer.url("/images/product/1a.png"));
		}
	}

	@Test
	public void orderNewsTabPagesAndOpensTheOrder() throws Exception {
		news(12);
		openMe(R.id.notice_ll);
		Shops.waitFor(() -> shown(R.id.message_listview) != null);
		// title_layout_xiaoxi switches to the order-news tab. Its list reuses message_listview, so
		// shown picks whichever copy is now visible.
		a.findViewById(R.id.title_layout_xiaoxi).performClick();
		Shops.waitFor(() -> shown(R.id.message_listview) != null && shown(R.id.message_listview).getAdapter() != null);
		ListView l = shown(R.id.message_listview);
		assertEquals(10, l.getAdapter().getCount());
		scrollToEnd(l);
		Shops.waitFor(() -> l.getAdapter().getCount() == 12);
		// With 12 news items added in order, row 0 shows OSN11 and row 11 shows OSN0, so the
		// newest comes first; clicking row 11 opens OrderDetailsActivity for OSN0.
		assertEquals("订单号：OSN11", text(row(l, 0), R.id.message_title));
		assertEquals("订单已发货11", text(row(l, 0), R.id.message_jianjie));
		l.performItemClick(null, 11, 11);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("OSN0", order.getStringExtra("osn"));
		// Switching back with title_layout_dongtai must show a different list instance from the
		// news list l.
		a.findViewById(R.id.title_layout_dongtai).performClick();
		Shops.waitFor(() -> shown(R.id.message_listview) != null && shown(R.id.message_listview) != l);
	}

	@Test
	public void aFailedNextNewsPageLoadsOnTheNextScroll() throws Exception {
		news(12);
		// NewsActivity is built on its own here, so list is enough: this screen has a single
		// message list.
		a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		Shops.waitFor(() -> list(R.id.message_listview).getAdapter() != null);
		ListView l = list(R.id.message_listview);
		scrollToEndWhileDown(l);
		scrollToEnd(l);
		Shops.waitFor(() -> l.getAdapter().getCount() == 12);
	}

	@Test
	public void newsScreenHostsOrderNewsAloneAndShowsWhenEmpty() {
		// With no news added, the screen shows nullMsg_text in place of the list, while its title
		// bar and message_tab stay visible.
		a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		Shops.waitFor(() -> a.findViewById(R.id.nullMsg_text).isShown());
		assertTrue(a.findViewById(R.id.title_layout_rl).isShown());
		assertTrue(a.findViewById(R.id.message_tab).isShown());
		assertFalse(list(R.id.message_listview).isShown());
	}

	@Test
	public void couponsPageShowsEveryStateAndValidity() {
		openMe(R.id.wallet_ll);
		Shops.waitFor(() -> list(R.id.coupon_listview) != null && list(R.id.coupon_listview).getAdapter() != null);
		ListView l = list(R.id.coupon_listview);
		// The seeded member has three coupons: row 0 is unused and row 2 has expired.
		assertEquals(3, l.getAdapter().getCount());
		assertEquals("￥20", text(row(l, 0), R.id.coupon_price));
		assertEquals("满200元可用", text(row(l, 0), R.id.coupon_text));
		assertEquals("(未使用)", text(row(l, 0), R.id.coupon_state));
		assertTrue(text(row(l, 0), R.id.validity_text).startsWith("有效期至2"));
		assertEquals("(已过期)", text(row(l, 2), R.id.coupon_state));
		// Opened from the me tab, title_layout_rl is hidden, and tapping a coupon neither sets a
		// result nor finishes the screen, unlike pick mode below.
		assertFalse(a.findViewById(R.id.title_layout_rl).isShown());
		l.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getResultIntent());
		assertFalse(a.isFinishing());
	}

	@Test
	public void pickModeListsUsableCouponsAndReturnsTheTappedOne() {
		// Setting the second coupon's state to 2 leaves pick mode one usable coupon out of three:
		// the second is excluded by this change and the third is expired.
		m.coupons.get(1).addProperty("state", "2");
		// pageSource 1 opens the coupon screen in pick mode, titled 钱包.
		a = Robolectric.buildActivity(CouponActivity.class, new Intent().putExtra("pageSource", 1)).setup().get();
		Shops.waitFor(() -> list(R.id.coupon_listview).getAdapter() != null);
		ListView l = list(R.id.coupon_listview);
		assertEquals("钱包", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		assertEquals(1, l.getAdapter().getCount());
		l.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		// Tapping the coupon finishes the screen with result code 1003 and puts that coupon's
		// mvrid in the coupons extra.
		assertEquals(1003, shadowOf(a).getResultCode());
		assertEquals(m.coupons.get(0).get("mvrid").getAsString(), shadowOf(a).getResultIntent().getStringExtra("coupons"));
	}

	@Test
	public void noCouponsShowsTheEmptyText() {
		// With every coupon removed, the empty text replaces the list, and left_img still finishes
		// the screen.
		m.coupons.clear();
		a = Robolectric.buildActivity(CouponActivity.class, new Intent().putExtra("pageSource", 1)).setup().get();
		Shops.waitFor(() -> a.findViewById(R.id.nullMsg_text).isShown());
		assertFalse(list(R.id.coupon_listview).isShown());
		a.findViewById(R.id.left_img).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void recreatedCouponAndNewsScreensHoldOnePage() {
		// The load check accepts either the empty text or a visible coupon list, so it serves both
		// screens; NewsActivity passes through the empty text because no news were added.
		BooleanSupplier loaded = () -> a.findViewById(R.id.nullMsg_text).isShown() || shown(R.id.coupon_listview) != null;
		for (Class<? extends QiwuBaseActivity> screen : Arrays.asList(CouponActivity.class, NewsActivity.class)) {
			ActivityController<? extends QiwuBaseActivity> c = Robolectric.buildActivity(screen).setup();
			a = c.get();
			Shops.waitFor(loaded);
			// recreate destroys and rebuilds the activity, so a is read again from the controller.
			// Exactly one added fragment afterwards means the restored fragment is not joined by a
			// second one created again.
			c.recreate();
			a = c.get();
			Shops.waitFor(loaded);
			assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f != null && f.isAdded()).count());
		}
	}
}
