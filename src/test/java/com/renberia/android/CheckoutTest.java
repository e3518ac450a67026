/*
 * Robolectric tests of checkout, from SettlementCentreActivity through order submission to the pay
 * screens. settle() opens the settlement screen for given cart line ids, and waitForPay() waits
 * until the shown amount to pay matches. Pickers the screen opens for a result (address, ID check,
 * coupon) are answered through answer(), whose result codes the screen reads. Tests check both the
 * shown prices and what the server stored on the member: orders, cart, coupons and messages.
 * PayGateway.paidForTests decides whether a payment comes back paid, and setUp resets it to
 * unpaid.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.paygateway.PayGateway;
import com.renberia.android.activity.AddAddressActivity;
import com.renberia.android.activity.AddressListActivity;
import com.renberia.android.activity.AuthIdActivity;
import com.renberia.android.activity.CouponActivity;
import com.renberia.android.activity.PaySuccessActivity;
import com.renberia.android.activity.SettlementCentreActivity;
import com.renberia.android.activity.SettlementProductInfoActivity;
import com.renberia.android.activity.SettlementSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shop.Shop;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	/**
	 * Logged-in member whose addresses, cart, coupons and orders on the server the tests seed and
	 * read.
	 */
	private Shop.Member m;
	private SettlementCentreActivity activity;

	@Before
	public void setUp() throws Exception {
		Shops.fresh();
		m = Shops.loginAs("13800000001");
		// Static flag shared by all tests, so it is reset here; otherwise a test that sets it
		// would leak a paid result into the next.
		PayGateway.paidForTests = false;
	}

	/**
	 * scidArr is the comma-joined cart line ids, the same form OrderSteps.cart returns.
	 */
	private void settle(String scidArr) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementCentreActivity.class).putExtra("scidArr", scidArr);
		activity = Robolectric.buildActivity(SettlementCentreActivity.class, intent).setup().get();
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the shown prices to read payTotal. */
	private void waitForPay(String payTotal) {
		// Pricing is fetched after the screen opens, so tests wait for this text before reading
		// other prices.
		Shops.waitFor(() -> ("实付金额:" + payTotal).equals(text(activity, R.id.pay_total_text)));
	}

	/** Feeds the picker's answer back to the request that started it. */
	private void answer(Intent request, int resultCode, Intent data) {
		// Delivers the result as if the picker started by request had finished, running the
		// screen's result handling.
		shadowOf(activity).receiveResult(request, resultCode, data);
	}

	@Test
	public void checkoutPricesTheLinesAndSubmitsTheOrder() throws Exception {
		OrderSteps.address(m, "李四");
		settle(OrderSteps.cart(m, "101", "301", "103"));
		// 68 (101) + 39 (301) + 68 (103) = 175, with no freight at this total.
		waitForPay("175.00");
		assertEquals("李四", text(activity, R.id.name_text));
		assertEquals("浙江省|杭州市|西湖区文三路0号", text(activity, R.id.address_text));
		assertEquals("共3件", text(activity, R.id.product_num_text));
		assertEquals("¥175.00", text(activity, R.id.total_text));
		assertEquals("+ ¥0.00", text(activity, R.id.freight_text));
		assertEquals(View.GONE, activity.findViewById(R.id.taxes_btn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.hongbao_ll).getVisibility());

		// The product strip opens a line-by-line list of the goods being settled.
		activity.findViewById(R.id.product_ll).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettlementProductInfoActivity.class.getName(), list.getComponent().getClassName());
		SettlementProductInfoActivity info = Robolectric.buildActivity(SettlementProductInfoActivity.class, list).setup().get();
		ListView rows = info.findViewById(R.id.listview);
		assertEquals(3, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("竹编收纳篮", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
		assertEquals("¥39", ((TextView) row.findViewById(R.id.price_text)).getText().toString());

		((TextView) activity.findViewById(R.id.remarks_text)).setText("周末送");
		// Submitting finishes the settlement screen and opens the pay screen with the order number
		// and the amount to pay.
		activity.findViewById(R.id.submit_order_btn).performClick();
		Shops.waitFor(activity::isFinishing);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettlementSuccessActivity.class.getName(), pay.getComponent().getClassName());
		JsonObject order = m.orders.get(0);
		assertEquals(order.get("osn").getAsString(), pay.getStringExtra("osn"));
		assertEquals("175.00", pay.getStringExtra("payTotal"));
		assertEquals("周末送", order.get("remarks").getAsString());
		assertEquals(3, order.getAsJsonArray("orderChildList").size());
		// The order takes the settled lines out of the cart and leaves a message for the member.
		assertTrue(m.cart.isEmpty());
		assertTrue(m.news.get(0).get("content").getAsString().startsWith("订单已提交"));
	}

	@Test
	public void noAddressOpensAddAddressAndTheNewOneIsPriced() throws Exception {
		settle(OrderSteps.cart(m, "201"));
		// With no saved address the screen opens the add-address screen for a result by itself, so
		// the test waits for that request.
		Shops.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
		// The type extra 4 tells the add-address screen it was opened from checkout.
		assertEquals(4, add.getIntExtra("type", 0));
		// The bottom bar with the submit button stays hidden until an address is chosen.
		assertEquals(View.GONE, activity.findViewById(R.id.buttom_layout).getVisibility());

		JsonObject a = OrderSteps.address(m, "王五");
		// Result code 1001 with a dzid extra is how the screen learns the chosen address and
		// prices again: 360 for 201.
		answer(add, 1001, new Intent().putExtra("dzid", a.get("dzid").getAsString()));
		waitForPay("360.00");
		assertEquals("王五", text(activity, R.id.name_text));

		// another address chosen from the list
		JsonObject b = OrderSteps.address(m, "赵六");
		activity.findViewById(R.id.address_layout).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
		answer(pick, 1001, new Intent().putExtra("dzid", b.get("dzid").getAsString()));
		Shops.waitFor(() -> "赵六".equals(text(activity, R.id.name_text)));
	}

	@Test
	public void crossBorderGoodsNeedTheIdCheckAndPayTax() throws Exception {
		OrderSteps.address(m, "李四");
		// 501 needs an ID check, which the screen opens for a result as soon as it loads.
		settle(OrderSteps.cart(m, "501", "101"));
		Shops.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent auth = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AuthIdActivity.class.getName(), auth.getComponent().getClassName());

		// The member's ID number is set on the server before the check screen's result is
		// delivered.
		m.identityId = "330106199001011234";
		answer(auth, 1004, null);
		// 199 (501) + 68 (101) = 267 for goods, plus 19.90 tax = 286.90.
		waitForPay("286.90");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.taxes_btn).getVisibility());
		assertEquals("¥ 19.90", text(activity, R.id.taxes_text));
		assertEquals("¥267.00", text(activity, R.id.total_text));
	}

	@Test
	public void aChosenCouponIsTakenOffAndUsedUp() throws Exception {
		OrderSteps.address(m, "李四");
		settle(OrderSteps.cart(m, "101"));
		waitForPay("78.00");
		// A 68 order pays 10 freight: 68 + 10 = 78.
		assertEquals("+ ¥10.00", text(activity, R.id.freight_text));

		activity.findViewById(R.id.use_hongbao_btn).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CouponActivity.class.getName(), pick.getComponent().getClassName());
		// pageSource 1 tells the coupon screen to act as a picker.
		assertEquals(1, pick.getIntExtra("pageSource", 0));
		JsonObject coupon = m.coupons.get(1);
		// Result code 1003 carries the coupon id; 78 − 10 = 68.
		answer(pick, 1003, new Intent().putExtra("coupons", coupon.get("mvrid").getAsString()));
		waitForPay("68.00");
		assertEquals("- ¥ 10.00", text(activity, R.id.b_hongbao_text));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hongbao_ll).getVisibility());

		activity.findViewById(R.id.submit_order_btn).performClick();
		Shops.waitFor(activity::isFinishing);
		// A used coupon's state becomes 2 once the order is submitted.
		assertEquals("2", coupon.get("state").getAsString());
		assertEquals("68.00", m.orders.get(0).get("shouldPay").getAsString());
	}

	@Test
	public void aRefusedCouponKeepsThePricesAndTheOrderGoesWithoutIt() throws Exception {
		OrderSteps.address(m, "李四");
		settle(OrderSteps.cart(m, "101"));
		waitForPay("78.00");
		activity.findViewById(R.id.use_hongbao_btn).performClick();
		// 满200元可用: the goods come to 68 only
		JsonObject coupon = m.coupons.get(0);
		answer(shadowOf(activity).getNextStartedActivityForResult().intent, 1003,
				new Intent().putExtra("coupons", coupon.get("mvrid").getAsString()));
		Shops.waitFor(() -> "该红包不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("实付金额:78.00", text(activity, R.id.pay_total_text));

		activity.findViewById(R.id.submit_order_btn).performClick();
		Shops.waitFor(activity::isFinishing);
		assertEquals("78.00", m.orders.get(0).get("shouldPay").getAsString());
		// The order records no coupon deduction, and the coupon keeps state 1.
		assertEquals("0", m.orders.get(0).get("redTotal").getAsString());
		assertEquals("1", coupon.get("state").getAsString());
	}

	@Test
	public void aFailedRepricingLeavesThePageWorking() throws Exception {
		JsonObject a = OrderSteps.address(m, "李四");
		settle(OrderSteps.cart(m, "101"));
		waitForPay("78.00");
		// the cart is emptied elsewhere, so re-pricing for the address fails without data
		synchronized (Shops.shop().shop) {
			m.cart.clear();
		}
		activity.findViewById(R.id.address_layout).performClick();
		answer(shadowOf(activity).getNextStartedActivityForResult().intent, 1001, new Intent().putExtra("dzid", a.get("dzid").getAsString()));
		// Re-pricing for the address now fails with a toast, but the screen must stay usable.
		Shops.waitFor(() -> "购物车中没有该商品".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.product_ll).performClick();
		assertEquals(SettlementProductInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Submitting the stale order is refused with a toast instead of closing the screen.
		activity.findViewById(R.id.submit_order_btn).performClick();
		Shops.waitFor(() -> "订单已失效，请重新结算".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void systemBackOnTheIdCheckClosesTheSettlement() throws Exception {
		OrderSteps.address(m, "李四");
		settle(OrderSteps.cart(m, "501"));
		Shops.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The check screen is built from the very intent the settlement started, so its result can
		// be fed back.
		AuthIdActivity auth = Robolectric.buildActivity(AuthIdActivity.class, check).setup().get();
		auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		auth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(auth.isFinishing());
		// Forwarding the check screen's result code after a system back makes the settlement
		// screen close too.
		answer(check, shadowOf(auth).getResultCode(), null);
		assertTrue(activity.isFinishing());
	}

	/** The pay screen as checkout opens it for a new order. */
	private SettlementSuccessActivity payScreen() throws Exception {
		// 201 alone costs 360, with no freight, so the pay screen shows 360.00.
		OrderSteps.address(m, "李四");
		settle(OrderSteps.cart(m, "201"));
		waitForPay("360.00");
		activity.findViewById(R.id.submit_order_btn).performClick();
		Shops.waitFor(activity::isFinishing);
		return Robolectric.buildActivity(SettlementSuccessActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void paymentAnswersUnpaidUnlessTestCodeSetsIt() throws Exception {
		SettlementSuccessActivity pay = payScreen();
		String osn = m.orders.get(0).get("osn").getAsString();
		assertEquals("订单号: " + osn, text(pay, R.id.osn_text));
		assertEquals("应付金额: ¥360.00", text(pay, R.id.pay_price_text));
		assertTrue(text(pay, R.id.time_text).endsWith("前完成支付"));
		assertEquals("李四", text(pay, R.id.name_text));
		assertEquals("支付宝", ((TextView) ((android.view.ViewGroup) pay.findViewById(R.id.zhifubao_btn)).getChildAt(1)).getText());

		// With paidForTests false the payment comes back unpaid: a toast shows and payStatus stays
		// 1.
		pay.findViewById(R.id.pay_btn).performClick();
		Shops.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", m.orders.get(0).get("payStatus").getAsString());
	}

	@Test
	public void aPaidPaymentOpensPaySuccessAndPaysTheOrder() throws Exception {
		SettlementSuccessActivity pay = payScreen();
		String osn = m.orders.get(0).get("osn").getAsString();
		// Set after the order exists, so only this payment comes back paid; the weixin button
		// chooses the channel stored on the order.
		PayGateway.paidForTests = true;
		pay.findViewById(R.id.weixin_btn).performClick();
		pay.findViewById(R.id.pay_btn).performClick();
		Shops.waitFor(pay::isFinishing);
		Intent done = shadowOf(pay).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(osn, done.getStringExtra("osn"));
		assertEquals("360.00", done.getStringExtra("price"));
		assertEquals("2", m.orders.get(0).get("payStatus").getAsString());
		assertEquals("weixin", m.orders.get(0).get("payChannel").getAsString());
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, done).setup().get();
		assertEquals("订单号: " + osn, text(success, R.id.osn_text));
	}
}
