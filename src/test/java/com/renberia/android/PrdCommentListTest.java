/*
 * Checks the screen that lists an order's items for evaluation. setUp writes one finished order of
 * two items straight into the member's orders, in the shape the shop stores. open starts
 * PrdCommentListActivity for an osn. One test checks the rows, the star drawable and the fallback
 * avatar; the other checks an unknown order number.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renberia.android.activity.PrdCommentListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shop.Shop;

@RunWith(RobolectricTestRunner.class)
public class PrdCommentListTest {
	@Before
	public void setUp() throws Exception {
		Shops.fresh();
		Shop.Member m = Shops.loginAs("13800000001");
		// a finished order of two items, as the shop keeps it
		JsonObject o = new JsonObject();
		o.addProperty("osn", "2015050112");
		o.addProperty("state", "finish");
		JsonArray children = new JsonArray();
		// Each item holds pid, pcid, title, nums and picPath; the second has an empty picPath.
		String[][] items = {{"1", "101", "白瓷茶杯", "2", "/images/product/1a.png"}, {"2", "201", "铸铁茶壶", "1", ""}};
		for (String[] it : items) {
			JsonObject c = new JsonObject();
			c.addProperty("ocid", Shops.shop().shop.newId());
			c.addProperty("pid", it[0]);
			c.addProperty("pcid", it[1]);
			c.addProperty("title", it[2]);
			c.addProperty("nums", it[3]);
			c.addProperty("picPath", it[4]);
			c.addProperty("evaluated", false);
			children.add(c);
		}
		o.add("orderChildList", children);
		m.orders.add(o);
	}

	private PrdCommentListActivity open(String osn) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PrdCommentListActivity.class).putExtra("osn", osn);
		return Robolectric.buildActivity(PrdCommentListActivity.class, i).setup().get();
	}

	@Test
	public void listsTheItemsOfAnOrderWithStars() {
		PrdCommentListActivity a = open("2015050112");
		ListView list = a.findViewById(R.id.listView);
		Shops.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.content_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.nullmsg_ll).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("白瓷茶杯", ((TextView) row.findViewById(R.id.mname_text)).getText().toString());
		assertEquals(R.drawable.product_rating_2, shadowOf(row.findViewById(R.id.start_img).getBackground()).getCreatedFromResId());
		row = list.getAdapter().getView(1, null, list);
		// Row 1's empty picPath shows the head drawable as the avatar background.
		assertEquals(R.drawable.head, shadowOf(row.findViewById(R.id.avatar_img).getBackground()).getCreatedFromResId());
	}

	@Test
	public void unknownOrderShowsTheMessage() {
		// No order has osn 1, so an alert shows 订单不存在 and the list never gets an adapter.
		PrdCommentListActivity a = open("1");
		Shops.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "订单不存在".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(null, ((ListView) a.findViewById(R.id.listView)).getAdapter());
	}
}
