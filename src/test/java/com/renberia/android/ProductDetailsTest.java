/*
 * Drives the product details screen under Robolectric on a freshly reset shop. Each test starts
 * logged out and logs in only where it needs to. open builds ProductDetailsActivity for a pcid and
 * waits until the product name is filled, so every later check sees the loaded product. The
 * helpers read texts, visibility, backgrounds and the next started intent from the current screen
 * pd. Tests cover prices, colour and size chips with stock and purchase limits, the cart, buy now,
 * favourites, evaluation paging and navigation, checking both the screen and the member's data in
 * the shop.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renberia.android.activity.CommentActivity;
import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.LoginActivity;
import com.renberia.android.activity.ProductDetailsActivity;
import com.renberia.android.activity.ProductListActivity;
import com.renberia.android.activity.SettlementCentreActivity;
import com.renberia.android.fragment.HomeFragment;
import com.renberia.android.fragment.ShoppingBasketFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shop.Shop;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
	/**
	 * Controller of the current screen, kept so the countdown test can pause and resume it.
	 */
	private ActivityController<ProductDetailsActivity> ctl;
	private ProductDetailsActivity pd;
	private Shop shop;

	@Before
	public void setUp() throws Exception {
		shop = Shops.fresh().shop;
		// PAGETAG is static, so it is reset here to keep a value set by another test from carrying
		// over.
		FragmentControlActivity.PAGETAG = -1;
	}

	/**
	 * Each call replaces ctl and pd with a new screen, so the helpers always act on the latest one
	 * opened.
	 */
	private void open(String pcid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("pcid", pcid);
		ctl = Robolectric.buildActivity(ProductDetailsActivity.class, i).setup();
		pd = ctl.get();
		Shops.waitFor(() -> text(R.id.productname_text).length() > 0);
	}

	private String text(int id) {
		return ((TextView) pd.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return pd.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void click(int id) {
		pd.findViewById(id).performClick();
	}

	/**
	 * A chip is the child at index in the row container, and the click goes to that chip's bg_rl
	 * view.
	 */
	private void chip(int row, int index) {
		((ViewGroup) pd.findViewById(row)).getChildAt(index).findViewById(R.id.bg_rl).performClick();
	}

	private void toast(String expected) {
		Shops.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private int evaluations() {
		return ((ListView) pd.findViewById(R.id.listview)).getAdapter().getCount();
	}

	/** The content of the evaluation row at this position. */
	private String row(int position) {
		ListView list = pd.findViewById(R.id.listview);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.content)).getText().toString();
	}

	private String started() {
		return shadowOf(pd).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Gives the resource id that the view's background drawable was created from, as Robolectric
	 * records it.
	 */
	private int background(int id) {
		return shadowOf(pd.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsProductWithColoursSizesAndEvaluations() {
		open("101");
		assertEquals("白土", text(R.id.brandTitle));
		assertEquals("林一", text(R.id.designerTitle));
		assertEquals("¥ 68", text(R.id.sales_price_text));
		assertEquals("¥ 88", text(R.id.market_price_text));
		assertTrue(shown(R.id.price_ll) && !shown(R.id.act_ll));
		assertNotNull(((ImageView) pd.findViewById(R.id.dot_img)).getDrawable());
		assertEquals(2, ((GridView) pd.findViewById(R.id.detail_gridview)).getAdapter().getCount());
		// The first page shows 5 evaluations, and loadmore stays visible because there are more;
		// loadsMoreEvaluationsToTheLastPage reaches 7.
		assertEquals(5, evaluations());
		assertTrue(shown(R.id.loadmore));
		assertEquals("3", text(R.id.favorite_num));
		assertEquals(R.drawable.nolike_img, background(R.id.favorite_state_img));
		assertTrue(shown(R.id.limitBuyCount_text));
		assertEquals("限购2件", text(R.id.limitBuyCount_text));
		ViewGroup colours = pd.findViewById(R.id.color_view_ll);
		assertEquals(2, colours.getChildCount());
		assertEquals("白色", ((TextView) colours.getChildAt(0).findViewById(R.id.color_text)).getText().toString());
		assertEquals("青色", ((TextView) colours.getChildAt(1).findViewById(R.id.color_text)).getText().toString());
		assertTrue(shown(R.id.buy_btn) && shown(R.id.addCart_btn));
	}

	@Test
	public void showsProductWithoutSizesAndProductInActivity() throws Exception {
		// Product 201 has no colour or size rows, no purchase limit, and too few evaluations to
		// offer loadmore.
		open("201");
		assertEquals("铸铁茶壶", text(R.id.productname_text));
		assertEquals("¥ 360", text(R.id.sales_price_text));
		assertTrue(!shown(R.id.color_ll) && !shown(R.id.limitBuyCount_text) && !shown(R.id.loadmore));
		assertTrue(shown(R.id.buy_btn));

		// Product 301 is in an activity, so act_ll and the countdown are shown, with a single
		// evaluation.
		open("301");
		assertEquals("¥ 39", text(R.id.sales_price_text));
		assertTrue(shown(R.id.act_ll) && shown(R.id.time_ll));
		assertEquals(R.drawable.alarm, background(R.id.alarm_img));
		assertTrue(text(R.id.day_text).endsWith("天"));
		assertEquals(1, evaluations());
		assertTrue(!shown(R.id.loadmore));
		// the countdown goes on after a trip to another screen
		ctl.pause();
		Thread.sleep(1500);
		ctl.resume();
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) pd.findViewById(R.id.second_text)).setText("");
		// second_text was just cleared, so this passes only once the countdown writes it again,
		// showing that it carried on after the pause.
		Shops.waitFor(() -> text(R.id.second_text).endsWith("秒"));
		ctl.pause();
	}

	@Test
	public void chipsSetSizeStockAndQuantity() {
		open("101");
		// With a limit of 2, the first add gives 2 and the second is refused with a toast, leaving
		// 2; two minuses stop at 1.
		click(R.id.number_add_btn);
		assertEquals("2", text(R.id.number_text));
		click(R.id.number_add_btn);
		toast("商品数量受限，不能继续加入");
		assertEquals("2", text(R.id.number_text));
		click(R.id.number_minus_btn);
		click(R.id.number_minus_btn);
		assertEquals("1", text(R.id.number_text));
		chip(R.id.size_view_ll, 1);// 大号, sold out
		assertTrue(!shown(R.id.buy_btn) && shown(R.id.freightNotice_btn) && !pd.findViewById(R.id.addCart_btn).isEnabled());
		chip(R.id.color_view_ll, 1);// 青色 小号: 8 in stock, no limit
		// Choosing 青色 leaves two size chips. Its 小号 has 8 in stock and no limit, so seven adds go
		// from 1 to 8 and the eighth is refused.
		assertEquals(2, ((ViewGroup) pd.findViewById(R.id.size_view_ll)).getChildCount());
		assertTrue(shown(R.id.buy_btn) && pd.findViewById(R.id.addCart_btn).isEnabled());
		assertTrue(!shown(R.id.limitBuyCount_text));
		// Reset so the null check below proves that none of the seven adds raised a toast.
		ShadowToast.reset();
		for (int n = 0; n < 7; n++) {
			click(R.id.number_add_btn);
		}
		assertEquals("8", text(R.id.number_text));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		click(R.id.number_add_btn);
		toast("商品数量受限，不能继续加入");
	}

	@Test
	public void addsToCart() throws Exception {
		open("101");
		// Logged out, adding to the cart starts LoginActivity. After loginAs the screen is opened
		// again so it loads as the member.
		click(R.id.addCart_btn);
		assertEquals(LoginActivity.class.getName(), started());
		Shop.Member m = Shops.loginAs("13800000001");
		open("101");
		click(R.id.number_add_btn);
		click(R.id.addCart_btn);
		toast("加入成功！");
		View cart = pd.findViewById(R.id.cart_btn);
		// The cart badge is the second child of cart_btn's parent.
		assertEquals("2", ((TextView) ((ViewGroup) cart.getParent()).getChildAt(1)).getText().toString());
		assertEquals(1, m.cart.size());
		assertEquals("101", m.cart.get(0).get("pcid").getAsString());
		assertEquals("2", m.cart.get(0).get("num").getAsString());
		// the server keeps the limit of 2 over what the cart already holds
		click(R.id.number_minus_btn);
		click(R.id.addCart_btn);
		// Adding 1 more on top of the 2 already in the cart would pass the limit, so an alert
		// refuses it and the cart line stays at 2.
		Shops.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "该商品限购2件".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("2", m.cart.get(0).get("num").getAsString());
		// The sold-out 大号 size is refused with the stock toast.
		chip(R.id.size_view_ll, 1);
		ShadowToast.reset();
		click(R.id.addCart_btn);
		toast("该商品库存不足");
	}

	@Test
	public void buysNowTheChosenSize() throws Exception {
		open("201");
		click(R.id.buy_btn);
		assertEquals(LoginActivity.class.getName(), started());
		Shop.Member m = Shops.loginAs("13800000001");
		open("101");
		// Choosing 青色 switches the line to pcid 103. Buying 2 puts that line in the cart and
		// starts settlement with its scid in scidArr.
		chip(R.id.color_view_ll, 1);
		click(R.id.number_add_btn);
		click(R.id.buy_btn);
		// Waits for the start because the line is added to the cart in the shop before settlement
		// opens.
		Shops.waitFor(() -> shadowOf(pd).peekNextStartedActivity() != null);
		Intent settle = shadowOf(pd).getNextStartedActivity();
		assertEquals(SettlementCentreActivity.class.getName(), settle.getComponent().getClassName());
		JsonObject line = m.cart.get(0);
		assertEquals(line.get("scid").getAsString(), settle.getStringExtra("scidArr"));
		assertEquals("103", line.get("pcid").getAsString());
		assertEquals("2", line.get("num").getAsString());
	}

	@Test
	public void togglesFavourite() throws Exception {
		open("101");
		click(R.id.favorite_btn);
		assertEquals(LoginActivity.class.getName(), started());
		Shop.Member m = Shops.loginAs("13800000001");
		open("101");
		// Favouriting raises the count from 3 to 4, shows like_img and adds pcid 101 to the
		// member's favourites.
		click(R.id.favorite_btn);
		toast("操作成功");
		assertEquals("4", text(R.id.favorite_num));
		assertEquals(R.drawable.like_img, background(R.id.favorite_state_img));
		assertEquals("101", m.favorites.get(0).get("pcid").getAsString());
		open("103");// another size of the same product
		// 103 shows as liked too. Removing the favourite there empties the member's favourites and
		// returns the count to 3.
		assertEquals(R.drawable.like_img, background(R.id.favorite_state_img));
		ShadowToast.reset();
		click(R.id.favorite_btn);
		toast("操作成功");
		assertEquals("3", text(R.id.favorite_num));
		assertEquals(R.drawable.nolike_img, background(R.id.favorite_state_img));
		assertTrue(m.favorites.isEmpty());
	}

	@Test
	public void loadsMoreEvaluationsToTheLastPage() {
		open("101");
		// One loadmore click fetches the last 2 evaluations, going from 5 to 7, and hides the
		// button.
		click(R.id.loadmore);
		Shops.waitFor(() -> evaluations() == 7);
		assertTrue(!shown(R.id.loadmore));
	}

	@Test
	public void opensCommentsAndReloadsAfterAChange() throws Exception {
		open("101");
		click(R.id.eva_lay);
		assertEquals(LoginActivity.class.getName(), started());
		Shops.loginAs("13800000001");
		open("101");
		// Logged in, eva_lay starts CommentActivity with pcid 101 and pid 1.
		click(R.id.eva_lay);
		Intent comments = shadowOf(pd).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("101", comments.getStringExtra("pcid"));
		assertEquals("1", comments.getStringExtra("pid"));
		click(R.id.loadmore);
		Shops.waitFor(() -> evaluations() == 7);
		// Removes product 1's first evaluation in the shop, then delivers result 1001. The screen
		// reloads from the first page: 5 rows again, with a new first row.
		shop.evaluations.get("1").remove(0);
		shadowOf(pd).receiveResult(comments, 1001, null);
		Shops.waitFor(() -> evaluations() == 5 && "包装很仔细，没有磕碰。".equals(row(0)));
		assertEquals(5, evaluations());
	}

	@Test
	public void brandDesignerHomeAndCartButtons() {
		open("101");
		// The brand title opens ProductListActivity with type 5 and the brand's bid; the designer
		// title opens it with type 10 and the did.
		click(R.id.brandTitle);
		Intent brand = shadowOf(pd).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("5", brand.getStringExtra("type"));
		assertEquals("1", brand.getStringExtra("bid"));
		assertEquals("白土", brand.getStringExtra("titleName"));
		click(R.id.designerTitle);
		Intent designer = shadowOf(pd).getNextStartedActivity();
		assertEquals("10", designer.getStringExtra("type"));
		assertEquals("1", designer.getStringExtra("did"));
		// cart_btn finishes the details screen and starts the tab activity; building that from the
		// captured intent shows ShoppingBasketFragment. home_btn does the same but leads to
		// HomeFragment.
		click(R.id.cart_btn);
		assertTrue(pd.isFinishing());
		FragmentControlActivity tabs = Robolectric.buildActivity(FragmentControlActivity.class, shadowOf(pd).getNextStartedActivity()).setup().get();
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ShoppingBasketFragment);
		open("101");
		click(R.id.home_btn);
		assertTrue(pd.isFinishing());
		tabs = Robolectric.buildActivity(FragmentControlActivity.class, shadowOf(pd).getNextStartedActivity()).setup().get();
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
	}
}
