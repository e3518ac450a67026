/*
 * Robolectric tests of the cart tab. Each test seeds the logged-in member's cart with
 * OrderSteps.cart and opens FragmentControlActivity on the cart tab through open(). It then taps
 * row and footer controls and checks the shown totals, quantities, toasts and started intents
 * against the member's server-side cart in m.cart. The helpers share the activity and rows fields,
 * so open() must run before text(), num() or tapAndReload(). Prices used below are derived from
 * the assertions: 101 costs 68, 201 costs 360 and 103 costs 68.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.SettlementCentreActivity;
import com.renberia.android.common.LoginState;
import com.renberia.android.common.ShoppingCarState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shop.Shop;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * Member logged in by setUp; its cart list is read back to check what the server stored after
	 * each tap.
	 */
	private Shop.Member m;
	private FragmentControlActivity activity;
	/**
	 * Row container of the cart; child i shows cart line i and is replaced by a new view whenever
	 * the cart is redrawn.
	 */
	private ViewGroup rows;

	@Before
	public void setUp() throws Exception {
		Shops.fresh();
		m = Shops.loginAs("13800000001");
	}

	/** Opens the cart tab and waits for its rows. */
	private void open(int count) {
		// The static tab index is set before the activity is built so that setup() opens straight
		// on the cart tab.
		FragmentControlActivity.PAGETAG = 1;
		activity = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
		rows = activity.findViewById(R.id.car_product_ll);
		// The condition also holds at once for count 0 when the container is empty, so open(0)
		// only waits for the layout to exist.
		Shops.waitFor(() -> rows != null && rows.getChildCount() == count);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a row's shown quantity; call it only after any redraw has been waited for, or it reads
	 * a stale row view.
	 */
	private String num(int row) {
		return ((TextView) rows.getChildAt(row).findViewById(R.id.number_text)).getText().toString();
	}

	/** Taps a row's control and waits for the cart to be drawn again. */
	private void tapAndReload(int row, int id) {
		// The old row view is kept so the wait can tell when the slot holds a new view, which is
		// how a finished reload shows itself.
		View old = rows.getChildAt(row);
		old.findViewById(id).performClick();
		Shops.waitFor(() -> rows.getChildAt(row) != old);
	}

	@Test
	public void cartShowsRowsAndTotalAndSettlesTheChosenOnes() throws Exception {
		// The returned cart line ids are comma-joined in the order the products were given, so
		// scids[1] is the 201 line.
		String[] scids = OrderSteps.cart(m, "101", "201").split(",");
		open(2);
		assertEquals("白瓷茶杯", ((TextView) rows.getChildAt(0).findViewById(R.id.productname_text)).getText().toString());
		assertEquals("¥68", ((TextView) rows.getChildAt(0).findViewById(R.id.product_price_text)).getText().toString());
		// Both rows start ticked, so the first total is 68 + 360 = 428.
		assertEquals("总价 : 428.0", text(R.id.countprice_text));
		assertEquals(2, ShoppingCarState.readProductNum(activity));

		// Unticking row 0 (101) takes off its 68, leaving 360, and settling then sends only the
		// 201 line id.
		rows.getChildAt(0).findViewById(R.id.select_product_btn).performClick();
		assertEquals("总价 : 360.0", text(R.id.countprice_text));
		activity.findViewById(R.id.settle_account_btn).performClick();
		Intent settle = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettlementCentreActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals(scids[1], settle.getStringExtra("scidArr"));

		// The all-select button toggles: the first tap ticks every row again (428), the second
		// unticks all of them (0.0).
		activity.findViewById(R.id.allSelect_btn).performClick();
		assertEquals("总价 : 428.0", text(R.id.countprice_text));
		activity.findViewById(R.id.allSelect_btn).performClick();
		assertEquals("总价 : 0.0", text(R.id.countprice_text));
		activity.findViewById(R.id.settle_account_btn).performClick();
		assertEquals("请选择需要结算的商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void quantityStaysWithinEachRowsLimitAndTheStock() throws Exception {
		// 101 may be bought twice at most, 103 has no limit, 201 has 3 in stock
		OrderSteps.cart(m, "101", "103", "201");
		// Row 0 is 101, row 1 is 103 and row 2 is 201, each starting at quantity 1.
		open(3);
		tapAndReload(0, R.id.number_add_btn);
		assertEquals("2", num(0));
		// At the limit of 2 nothing changes and no redraw follows, so a plain click is used
		// instead of tapAndReload.
		rows.getChildAt(0).findViewById(R.id.number_add_btn).performClick();
		assertEquals("2", num(0));
		// a row without a limit does not keep the limit of the row tapped before
		tapAndReload(1, R.id.number_add_btn);
		tapAndReload(1, R.id.number_add_btn);
		assertEquals("3", num(1));
		tapAndReload(1, R.id.number_minus_btn);
		tapAndReload(1, R.id.number_minus_btn);
		// Quantity stops at 1: this third minus from 1 changes nothing and brings no redraw.
		rows.getChildAt(1).findViewById(R.id.number_minus_btn).performClick();
		assertEquals("1", num(1));
		tapAndReload(2, R.id.number_add_btn);
		tapAndReload(2, R.id.number_add_btn);
		// The third add would make 4 of the 3 in stock; it is refused with a toast, yet the cart
		// is still redrawn, which tapAndReload needs.
		tapAndReload(2, R.id.number_add_btn);
		assertEquals("该商品库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("3", num(2));
		assertEquals("2", m.cart.get(0).get("num").getAsString());
		assertEquals("1", m.cart.get(1).get("num").getAsString());
		assertEquals("3", m.cart.get(2).get("num").getAsString());
		// 2 × 68 + 1 × 68 + 3 × 360 = 136 + 68 + 1080 = 1284.
		assertEquals("总价 : 1284.0", text(R.id.countprice_text));
	}

	@Test
	public void editDeletesTheChosenRowsAfterConfirming() throws Exception {
		String[] scids = OrderSteps.cart(m, "101", "103", "201").split(",");
		open(3);
		// The title bar's right text puts the cart into edit mode and changes its label while
		// editing.
		activity.findViewById(R.id.right_text).performClick();
		assertEquals("完成", text(R.id.right_text));
		// After this all-select tap in edit mode no row is chosen, so delete shows a toast and no
		// dialog.
		activity.findViewById(R.id.allSelect_btn).performClick();
		activity.findViewById(R.id.del_btn).performClick();
		assertEquals("请选择需要删除的商品", ShadowToast.getTextOfLatestToast());

		// Choosing row 2 (201) alone and deleting raises a confirm dialog; its rightBtn confirms.
		rows.getChildAt(2).findViewById(R.id.select_product_btn).performClick();
		activity.findViewById(R.id.del_btn).performClick();
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		assertEquals("您正在删除购物车中的商品", ((TextView) dialog).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		Shops.waitFor(() -> rows.getChildCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, m.cart.size());
		assertEquals("103", m.cart.get(1).get("pcid").getAsString());
		// the total and the settle list follow the two rows left, both ticked
		assertEquals("总价 : 136.0", text(R.id.countprice_text));
		activity.findViewById(R.id.settle_account_btn).performClick();
		// scids[2] was the deleted 201 line, so only the first two ids may be sent.
		assertEquals(scids[0] + "," + scids[1], shadowOf(activity).getNextStartedActivity().getStringExtra("scidArr"));
	}

	@Test
	public void loggedOutOrEmptyCartShowsTheEmptyView() throws Exception {
		// A member with an empty cart: the empty message shows and the basket area is gone.
		open(0);
		Shops.waitFor(() -> activity.findViewById(R.id.null_message).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.basket_rl).getVisibility());

		OrderSteps.cart(m, "101");
		// The server cart now holds 101, but once logged out the tab still shows the empty view
		// and the stored product count is 0.
		LoginState.logOut(RuntimeEnvironment.getApplication());
		open(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.null_message).getVisibility());
		assertEquals(0, ShoppingCarState.readProductNum(activity));
	}
}
