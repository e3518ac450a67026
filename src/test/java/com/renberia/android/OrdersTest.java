/*
 * Exercises the order screens under Robolectric on a freshly reset shop. setUp logs a member in
 * and gives them a first address, which placing an order needs. Each test first brings orders into
 * a state through OrderSteps (place, pay, ship, finished). It then builds MyOrderActivity,
 * OrderDetailsActivity or LogisticsActivity with the order number in the osn extra and waits for
 * the load. Finally it checks row texts, button visibility, started intents, toasts and dialogs,
 * as well as the order state the shop holds.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renberia.android.activity.LogisticsActivity;
import com.renberia.android.activity.MyOrderActivity;
import com.renberia.android.activity.OrderDetailsActivity;
import com.renberia.android.activity.ProAddCommentActivity;
import com.renberia.android.activity.SettlementProductInfoActivity;
import com.renberia.android.activity.SettlementSuccessActivity;
import com.renberia.android.model.SettlementOrderDetailsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shop.Shop;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * The logged-in member whose orders and news the tests place and inspect.
	 */
	private Shop.Member m;

	@Before
	public void setUp() throws Exception {
		Shops.fresh();
		m = Shops.loginAs("13800000001");
		// The first address gets defaultAddress 1. Its name 李四 later appears on the details screen
		// and in the pay intent's address.
		OrderSteps.address(m, "李四");
	}

	/**
	 * Builds the screen with an explicit component and the osn extra. setup runs the activity
	 * through create, start and resume, so loading has begun when it returns.
	 */
	private static <T extends Activity> T start(Class<T> type, String osn) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("osn", osn);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the next started intent, so calls made one after another see successive launches.
	 */
	private static String startedClass(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myOrdersListsEachTabWithStatesAndButtons() throws Exception {
		// Four orders: two unpaid, one paid and shipped with two events, and one finished. The
		// default tab lists only the two unpaid ones, newest first, so row 0 is unpaid2 and row 1
		// is unpaid1.
		String unpaid1 = OrderSteps.place(m, "101");
		String unpaid2 = OrderSteps.place(m, "201", "103");
		String sent = OrderSteps.place(m, "301");
		OrderSteps.pay(m, sent);
		OrderSteps.ship(sent, "已揽收", "已到达杭州");
		String done = OrderSteps.finished(m, "601");

		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listView);
		Shops.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单号: " + unpaid2, text(row, R.id.osn_text));
		assertEquals("未支付", text(row, R.id.orderstatus_text));
		// unpaid2 holds one each of 201 and 103, which add up to 428.00; the row shows that sum
		// and the pay intent carries it in payTotal.
		assertEquals("实付款: ￥428.00", text(row, R.id.totalprice_text));
		row.findViewById(R.id.pay_btn).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettlementSuccessActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid2, pay.getStringExtra("osn"));
		assertEquals("428.00", pay.getStringExtra("payTotal"));
		assertEquals("李四", ((SettlementOrderDetailsBean.Address) pay.getSerializableExtra("address")).getUserAddress());
		assertEquals("订单号: " + unpaid1, text(list.getAdapter().getView(1, null, list), R.id.osn_text));

		// daishouhuo_btn lists only the shipped order, and its row shows 已到达杭州, the later of its
		// two events.
		activity.findViewById(R.id.daishouhuo_btn).performClick();
		Shops.waitFor(() -> list.getAdapter().getCount() == 1);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("已发货", text(row, R.id.orderstatus_text));
		assertEquals("已到达杭州", text(row, R.id.context_text));
		row.findViewById(R.id.logistics_btn).performClick();
		assertEquals(LogisticsActivity.class.getName(), startedClass(activity));
		row.findViewById(R.id.orderdetails_btn).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(sent, details.getStringExtra("osn"));

		// daipingjia_btn lists only the finished order, and its pingjia_btn starts
		// ProAddCommentActivity for that osn.
		activity.findViewById(R.id.daipingjia_btn).performClick();
		Shops.waitFor(() -> list.getAdapter().getCount() == 1);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("已完成", text(row, R.id.orderstatus_text));
		row.findViewById(R.id.pingjia_btn).performClick();
		Intent eval = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProAddCommentActivity.class.getName(), eval.getComponent().getClassName());
		assertEquals(done, eval.getStringExtra("osn"));

		activity.findViewById(R.id.allorder_btn).performClick();
		Shops.waitFor(() -> list.getAdapter().getCount() == 4);
		// the finished order's row recycled for an unpaid one
		row = list.getAdapter().getView(3, list.getAdapter().getView(0, null, list), list);
		assertEquals("订单号: " + unpaid1, text(row, R.id.osn_text));
		assertEquals(View.VISIBLE, row.findViewById(R.id.pay_btn).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.logistics_btn).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.pingjia_btn).getVisibility());
	}

	@Test
	public void anAnswerForATabLeftMeanwhileIsNotShown() throws Exception {
		// Each tab holds one order here: the unpaid one, the paid one and the finished one.
		OrderSteps.place(m, "101");
		String sent = OrderSteps.place(m, "301");
		OrderSteps.pay(m, sent);
		OrderSteps.finished(m, "601");
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listView);
		Shops.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// 待评价 is left for 待收货 before its answer comes
		activity.findViewById(R.id.daipingjia_btn).performClick();
		activity.findViewById(R.id.daishouhuo_btn).performClick();
		// Waits one full second by the wall clock so the answers for both tabs can arrive. The
		// list must still show the paid order of the tab clicked last, not the finished order of
		// the tab that was left.
		long end = System.currentTimeMillis() + 1000;
		Shops.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("订单号: " + sent, text(list.getAdapter().getView(0, null, list), R.id.osn_text));
	}

	@Test
	public void myOrdersLoadTheNextPageAtTheEnd() throws Exception {
		// Twelve unpaid orders give a first page of 10, and reaching row 9 fetches the remaining
		// 2.
		for (int i = 0; i < 12; i++) {
			OrderSteps.place(m, "101");
		}
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listView);
		Shops.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		list.setSelection(9);
		// The list is measured and laid out at 480x800 by hand so that the selection of row 9
		// takes effect and the end of the list is reached.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		Shops.waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void detailsShowTheOrderAndCancelAnUnpaidOne() throws Exception {
		// An order of 101 and 201 has two items totalling 428.00. The address line joins the
		// province, city and county names of OrderSteps.address with its street, 文三路0号, where 0 is
		// the count of addresses the member had before.
		String osn = OrderSteps.place(m, "101", "201");
		OrderDetailsActivity activity = start(OrderDetailsActivity.class, osn);
		View page = activity.findViewById(R.id.scrollView);
		Shops.waitFor(() -> page.getVisibility() == View.VISIBLE);
		assertEquals("李四", text(page, R.id.name_text));
		assertEquals("浙江省杭州市西湖区文三路0号", text(page, R.id.address_text));
		assertEquals("共2件", text(page, R.id.product_num_text));
		assertEquals("¥428.00", text(page, R.id.total_text));
		assertEquals("¥428.00", text(page, R.id.pay_total_text));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_btn).getVisibility());

		// product_ll starts the product list screen. The test builds that screen from the captured
		// intent to check its two rows; the second is 201's 铸铁茶壶.
		activity.findViewById(R.id.product_ll).performClick();
		Intent products = shadowOf(activity).getNextStartedActivity();
		ListView rows = Robolectric.buildActivity(SettlementProductInfoActivity.class, products).setup().get()
				.findViewById(R.id.listview);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("铸铁茶壶", text(rows.getAdapter().getView(1, null, rows), R.id.name_text));

		// Cancelling hides both cancel and pay, sets the order to cancel in the shop, and puts
		// 订单已取消 at the head of the member's news.
		activity.findViewById(R.id.cancel_btn).performClick();
		Shops.waitFor(() -> activity.findViewById(R.id.cancel_btn).getVisibility() == View.GONE);
		assertEquals(View.GONE, activity.findViewById(R.id.pay_btn).getVisibility());
		assertEquals("cancel", OrderSteps.order(m, osn).get("state").getAsString());
		assertEquals("订单已取消", m.news.get(0).get("content").getAsString());
	}

	@Test
	public void anOrderPaidMeanwhileCannotBeCancelled() throws Exception {
		String osn = OrderSteps.place(m, "101");
		OrderDetailsActivity activity = start(OrderDetailsActivity.class, osn);
		Shops.waitFor(() -> activity.findViewById(R.id.cancel_btn).getVisibility() == View.VISIBLE);
		// The order is paid after the screen has shown cancel as available, so cancel is still
		// offered; the server refuses it with a toast and the state stays active.
		OrderSteps.pay(m, osn);
		activity.findViewById(R.id.cancel_btn).performClick();
		Shops.waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("active", OrderSteps.order(m, osn).get("state").getAsString());
	}

	@Test
	public void receiptFinishesAShippedOrderThatCanThenBeEvaluated() throws Exception {
		// Paid but not shipped: logistics_btn is offered but queren_btn is not. After shipping, a
		// new details screen offers queren_btn.
		String osn = OrderSteps.place(m, "101");
		OrderSteps.pay(m, osn);
		OrderDetailsActivity activity = start(OrderDetailsActivity.class, osn);
		Shops.waitFor(() -> activity.findViewById(R.id.logistics_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.queren_btn).getVisibility());

		OrderSteps.ship(osn, "已揽收");
		OrderDetailsActivity shipped = start(OrderDetailsActivity.class, osn);
		Shops.waitFor(() -> shipped.findViewById(R.id.queren_btn).getVisibility() == View.VISIBLE);
		// Confirming receipt moves the order to finish, hides queren_btn and shows comment_btn,
		// which starts ProAddCommentActivity for the osn.
		shipped.findViewById(R.id.queren_btn).performClick();
		Shops.waitFor(() -> shipped.findViewById(R.id.comment_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, shipped.findViewById(R.id.queren_btn).getVisibility());
		assertEquals("finish", OrderSteps.order(m, osn).get("state").getAsString());

		shipped.findViewById(R.id.comment_btn).performClick();
		Intent eval = shadowOf(shipped).getNextStartedActivity();
		assertEquals(ProAddCommentActivity.class.getName(), eval.getComponent().getClassName());
		assertEquals(osn, eval.getStringExtra("osn"));
	}

	@Test
	public void aFailedRefreshAfterReceiptLeavesTheButtonsWorking() throws Exception {
		String osn = OrderSteps.place(m, "101");
		OrderSteps.pay(m, osn);
		OrderSteps.ship(osn, "已揽收");
		OrderDetailsActivity activity = start(OrderDetailsActivity.class, osn);
		Shops.waitFor(() -> activity.findViewById(R.id.queren_btn).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.queren_btn).performClick();
		// the session ends between the receipt and the refresh that follows it
		for (int i = 0; i < 500 && !"finish".equals(OrderSteps.order(m, osn).get("state").getAsString()); i++) {
			Thread.sleep(10);
		}
		synchronized (Shops.shop().shop) {
			Shops.shop().shop.sessions.clear();
		}
		Shops.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed refresh, logistics_btn still starts LogisticsActivity.
		activity.findViewById(R.id.logistics_btn).performClick();
		assertEquals(LogisticsActivity.class.getName(), startedClass(activity));
	}

	@Test
	public void logisticsShowTheCarrierAndEventsNewestFirst() throws Exception {
		String osn = OrderSteps.place(m, "101");
		OrderSteps.pay(m, osn);
		// Three events shipped oldest first are listed newest first: row 0 is 派送中 and row 2 is
		// 已揽收. The carrier and number come from OrderSteps.ship.
		OrderSteps.ship(osn, "已揽收", "运输中", "派送中");
		LogisticsActivity activity = start(LogisticsActivity.class, osn);
		ListView events = activity.findViewById(R.id.listview);
		Shops.waitFor(() -> events.getAdapter() != null);
		assertEquals("承运单位: 顺丰速运", text(activity.getWindow().getDecorView(), R.id.logiName_text));
		assertEquals("物流编号: SF1001", text(activity.getWindow().getDecorView(), R.id.logiNo_text));
		assertEquals(3, events.getAdapter().getCount());
		assertEquals("派送中", text(events.getAdapter().getView(0, null, events), R.id.context_text));
		assertEquals("已揽收", text(events.getAdapter().getView(2, null, events), R.id.context_text));
	}

	@Test
	public void logisticsOfAnUnshippedOrderSayThereAreNone() throws Exception {
		// Paid but never shipped, so there are no events: an alert says so, and its positive
		// button finishes the screen.
		String osn = OrderSteps.place(m, "101");
		OrderSteps.pay(m, osn);
		LogisticsActivity activity = start(LogisticsActivity.class, osn);
		Shops.waitFor(() -> "暂无物流信息！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Shops.waitFor(activity::isFinishing);
	}
}
