/*
 * Tests the me tab of FragmentControlActivity. open() sets the static PAGETAG to 2 before building
 * the activity, with or without an earlier Shops.loginAs. When logged out, the tab shows the login
 * page and each menu entry only toasts. When logged in, it shows the personal centre, whose
 * sliding menu swaps in the address, wallet, notice and settings pages with their titles. The
 * member `m` is the shop's own object, so tests seed favourites and cart items straight into
 * server state before opening. Further tests cover favourite paging and unfavouriting, a lost
 * session, the push switch, cache sizing and clearing, and the focus, about and suggestion
 * screens, which are built on their own.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renberia.android.activity.AboutActivity;
import com.renberia.android.activity.FocusActivity;
import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.MyOrderActivity;
import com.renberia.android.activity.PersonalActivity;
import com.renberia.android.activity.ProductDetailsActivity;
import com.renberia.android.activity.ProductDetailsWebActivity;
import com.renberia.android.activity.RegisterActivity;
import com.renberia.android.activity.ShareQiwuActivity;
import com.renberia.android.activity.SuggestActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.common.LoginState;
import com.renberia.android.common.ShoppingCarState;
import com.renberia.android.view.SlidingMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import cn.jpush.android.api.JPushInterface;
import shop.Shop;

/** The me tab: its host and menu, the personal centre with favourites, and the settings page. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	private FragmentControlActivity a;
	private Shop.Member m;

	@Before
	public void setUp() throws Exception {
		Shops.fresh();
		// Taken from the shop itself, so changes to its favourites act as server-side changes.
		m = Shops.shop().shop.memberByPhone("13800000001");
	}

	private void open() {
		// PAGETAG is static and is read by the activity built next, so it is set before every
		// build.
		FragmentControlActivity.PAGETAG = 2;
		a = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		a.findViewById(id).performClick();
	}

	private Class<?> started(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// start; it returns null when nothing was started.
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : classOf(i);
	}

	private static Class<?> classOf(Intent i) {
		try {
			// The component's class name is loaded to compare with an expected class, and a
			// missing class fails the test.
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Gives the member n favourites in the shape the addFavorites path writes. */
	private void favourites(int n) {
		// Each favourite gets its own pcid "10" + i and title "收藏" + i. For example, i = 11 gives
		// pcid "1011", which a later grid click checks.
		for (int i = 0; i < n; i++) {
			JsonObject f = new JsonObject();
			f.addProperty("scid", "f" + i);
			f.addProperty("pid", "1");
			f.addProperty("pcid", "10" + i);
			f.addProperty("favPic", "http://127.0.0.1:8088/images/product/1a.png");
			f.addProperty("childTitle", "收藏" + i);
			f.addProperty("collection", "3");
			f.addProperty("introduction", "介绍");
			m.favorites.add(f);
		}
	}

	private GridView grid() {
		return (GridView) a.findViewById(R.id.product_gridview);
	}

	private void waitPersonal() {
		// The personal centre counts as loaded once username_text exists and is non-empty; other
		// pages lack that view.
		Shops.waitFor(() -> a.findViewById(R.id.username_text) != null && text(R.id.username_text).length() > 0);
	}

	@Test
	public void loggedOutShowsLoginPageAndEntriesAskForLogin() {
		open();
		assertEquals("登录", text(R.id.title_text));
		assertEquals("手机注册", text(R.id.right_text));
		assertTrue(a.findViewById(R.id.username_edit).isShown());
		SlidingMenuView menu = (SlidingMenuView) a.findViewById(R.id.sliding_menu_view);
		for (int id : new int[] {R.id.person_ll, R.id.addresss_ll, R.id.notice_ll, R.id.wallet_ll, R.id.set_ll}) {
			// Toasts are reset before each tap so every entry's own toast is checked, not one left
			// over from the last tap.
			ShadowToast.reset();
			tap(id);
			assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		}
		// No entry changed the page, so the menu is still open on screen 1 and the title is
		// unchanged.
		assertEquals(1, menu.mCurrentScreen);
		assertEquals("登录", text(R.id.title_text));
		tap(R.id.right_text);
		assertEquals(RegisterActivity.class, started(a));
		tap(R.id.left_img);
		// On the login page, left_img ends up showing menu_home_line.
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_home_line).getVisibility());
	}

	@Test
	public void menuEntriesSwapPageAndTitle() throws Exception {
		Shops.loginAs("13800000001");
		open();
		waitPersonal();
		assertEquals("个人中心", text(R.id.title_text));
		// The right text only shows while logged out, so the personal centre hides it.
		assertEquals(View.GONE, a.findViewById(R.id.right_text).getVisibility());
		SlidingMenuView menu = (SlidingMenuView) a.findViewById(R.id.sliding_menu_view);
		// left_img opens the menu (screen 1), and choosing an entry closes it (screen 0) while
		// changing the title.
		tap(R.id.left_img);
		assertEquals(1, menu.mCurrentScreen);
		tap(R.id.addresss_ll);
		assertEquals(0, menu.mCurrentScreen);
		assertEquals("地址管理", text(R.id.title_text));
		Shops.waitFor(() -> a.findViewById(R.id.add_address_btn) != null);
		tap(R.id.wallet_ll);
		assertEquals("红包", text(R.id.title_text));
		Shops.waitFor(() -> a.findViewById(R.id.coupon_listview) != null);
		tap(R.id.notice_ll);
		Shops.waitFor(() -> a.findViewById(R.id.message_listview) != null);
		// message_tab is shown only on the notice page, and it hides once settings is chosen.
		assertTrue(a.findViewById(R.id.message_tab).isShown());
		tap(R.id.set_ll);
		assertEquals("设置", text(R.id.title_text));
		Shops.waitFor(() -> a.findViewById(R.id.push_set) != null);
		assertFalse(a.findViewById(R.id.message_tab).isShown());
		tap(R.id.person_ll);
		waitPersonal();
		assertEquals("个人中心", text(R.id.title_text));
	}

	@Test
	public void backFromAMenuPageReturnsToThePersonalCentre() throws Exception {
		Shops.loginAs("13800000001");
		open();
		waitPersonal();
		tap(R.id.addresss_ll);
		Shops.waitFor(() -> a.findViewById(R.id.add_address_btn) != null);
		// Back on a menu page returns to the personal centre instead of finishing the activity.
		back();
		waitPersonal();
		assertFalse(a.isFinishing());
		assertEquals("个人中心", text(R.id.title_text));
		tap(R.id.addresss_ll);
		assertEquals("地址管理", text(R.id.title_text));
		Shops.waitFor(() -> a.findViewById(R.id.add_address_btn) != null && a.findViewById(R.id.add_address_btn).isShown());
		// logged out on the settings page, Back leaves the login page alone
		tap(R.id.set_ll);
		Shops.waitFor(() -> a.findViewById(R.id.logout_lay) != null);
		// After logging out, Back must keep the login page rather than return to the address page.
		tap(R.id.logout_lay);
		back();
		Shops.waitFor(() -> true);
		assertEquals("登录", text(R.id.title_text));
		assertTrue(a.findViewById(R.id.username_edit).isShown());
		assertEquals(null, a.findViewById(R.id.add_address_btn));
	}

	private void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void personalCentreShowsMemberCountsAndFavouritesPages() throws Exception {
		// Twelve favourites, and cart quantities of 2 + 1 = 3, which both car_num and
		// ShoppingCarState must show.
		favourites(12);
		Shops.shop().shop.addToCart(m, "101", 2);
		Shops.shop().shop.addToCart(m, "201", 1);
		Shops.loginAs("13800000001");
		open();
		waitPersonal();
		assertEquals("小器", text(R.id.username_text));
		assertEquals("13800000001", text(R.id.userinfo_text));
		assertEquals("12", text(R.id.fa_num));
		assertEquals("0", text(R.id.order_num));
		assertEquals("3", text(R.id.car_num));
		assertEquals(3, ShoppingCarState.readProductNum(a));
		// The first page shows ten favourites; load more adds the last two and then hides.
		assertEquals(10, grid().getAdapter().getCount());
		assertTrue(a.findViewById(R.id.loadmore).isShown());
		tap(R.id.loadmore);
		Shops.waitFor(() -> grid().getAdapter().getCount() == 12);
		assertFalse(a.findViewById(R.id.loadmore).isShown());
		// Position 11 is the last favourite, i = 11, so the intent carries pcid "1011" and title
		// "收藏11".
		grid().performItemClick(null, 11, 11);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class, classOf(i));
		assertEquals("1011", i.getStringExtra("pcid"));
		assertEquals("收藏11", i.getStringExtra("title"));
	}

	@Test
	public void failedLoadMoreLoadsThePageOnTheNextTap() throws Exception {
		favourites(12);
		Shops.loginAs("13800000001");
		open();
		waitPersonal();
		// The load-more request fails while down. The next tap must fetch the same page again and
		// end at twelve.
		Shops.whileDown(() -> {
			tap(R.id.loadmore);
			Shops.waitFor(Shops::alertShown);
		});
		tap(R.id.loadmore);
		Shops.waitFor(() -> grid().getAdapter().getCount() == 12);
		assertFalse(a.findViewById(R.id.loadmore).isShown());
	}

	@Test
	public void unfavouriteReloadsFromTheFirstPage() throws Exception {
		favourites(12);
		Shops.loginAs("13800000001");
		open();
		waitPersonal();
		tap(R.id.loadmore);
		Shops.waitFor(() -> grid().getAdapter().getCount() == 12);
		// Unfavouriting the first item reloads from page one: the count drops to 11, ten items are
		// shown, and "收藏1" moves to the top.
		grid().getAdapter().getView(0, null, grid()).findViewById(R.id.like_img).performClick();
		Shops.waitFor(() -> "11".equals(text(R.id.fa_num)));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(10, grid().getAdapter().getCount());
		assertEquals("收藏1", ((TextView) grid().getAdapter().getView(0, null, grid())
				.findViewById(R.id.productname_text)).getText().toString());
		// the reload starts again at page 1, so page 2 can still be loaded
		assertTrue(a.findViewById(R.id.loadmore).isShown());
		tap(R.id.loadmore);
		// Page two now holds only the one remaining item, giving 11.
		Shops.waitFor(() -> grid().getAdapter().getCount() == 11);
		// a favourite already gone at the server
		m.favorites.remove(0);
		grid().getAdapter().getView(0, null, grid()).findViewById(R.id.like_img).performClick();
		Shops.waitFor(() -> "取消失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该收藏不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void personalCentreLinksAndEmptyFavourites() throws Exception {
		Shops.loginAs("13800000001");
		open();
		waitPersonal();
		// With no favourites, nolike_lay is shown in place of the grid.
		assertTrue(a.findViewById(R.id.nolike_lay).isShown());
		assertFalse(grid().isShown());
		tap(R.id.order_lay);
		assertEquals(MyOrderActivity.class, started(a));
		tap(R.id.per_center_ll);
		assertEquals(PersonalActivity.class, started(a));
		// shopcar_lay moves to the basket (menu_bask_line), myLin returns to the personal centre,
		// and goShop leads to menu_home_line.
		tap(R.id.shopcar_lay);
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_bask_line).getVisibility());
		tap(R.id.myLin);
		waitPersonal();
		tap(R.id.goShop);
		assertEquals(View.VISIBLE, a.findViewById(R.id.menu_home_line).getVisibility());
	}

	@Test
	public void unknownSessionLogsOut() throws Exception {
		Shops.loginAs("13800000001");
		// Clearing sessions leaves the stored login unknown to the server. Opening the tab must
		// then clear the local login and show the login page.
		Shops.shop().shop.sessions.clear();
		open();
		Shops.waitFor(() -> !LoginState.isLogin(a));
		Shops.waitFor(() -> "登录".equals(text(R.id.title_text)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.right_text).getVisibility());
		assertTrue(a.findViewById(R.id.username_edit).isShown());
	}

	private void openSettings() throws Exception {
		Shops.loginAs("13800000001");
		open();
		waitPersonal();
		tap(R.id.set_ll);
		// Settings counts as ready once clear_size carries the "可清理" prefix, which appears when
		// the size is filled in.
		Shops.waitFor(() -> text(R.id.clear_size).startsWith("可清理"));
	}

	@Test
	public void pushSwitchFollowsAndSetsThePushState() throws Exception {
		// Push is stopped before opening, so the switch must start with the off drawable.
		JPushInterface.stopPush(org.robolectric.RuntimeEnvironment.getApplication());
		openSettings();
		View push = a.findViewById(R.id.push_set);
		assertEquals(R.drawable.user_settings_pushoff, shadowOf(push.getBackground()).getCreatedFromResId());
		// Each click flips both the push state and the switch's background drawable.
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(a));
		assertEquals(R.drawable.user_settings_pushon, shadowOf(push.getBackground()).getCreatedFromResId());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(a));
	}

	@Test
	public void cacheSizeAndClearing() throws Exception {
		// External storage is reported as mounted so the size count can read those paths.
		// cachePath is static, so the finally block restores it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String shared = Constant.cachePath;
		// a cache directory of this test's own: other screens write theirs into the shared one
		Constant.cachePath = Environment.getExternalStorageDirectory() + "/qiwu-test-cache/";
		try {
			File cache = new File(Constant.cachePath, "sub");
			cache.mkdirs();
			// A qiwu.0 directory at the storage root is counted as well, as the expected total
			// shows.
			File bitmaps = new File(Environment.getExternalStorageDirectory(), "qiwu.0");
			bitmaps.mkdirs();
			// 1 MiB + 0.5 MiB = 1.5 MiB, shown as "可清理1.50M".
			sized(new File(cache, "a"), 1024 * 1024);
			sized(new File(bitmaps, "b"), 512 * 1024);
			openSettings();
			assertEquals("可清理1.50M", text(R.id.clear_size));
			tap(R.id.clear_lay);
			// Clearing runs behind a progress dialog with this message.
			assertEquals("删除缓存中...", shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
			// The test waits for the old text to change, then for the prefix to return. An empty
			// cache shows ".00M" with no leading digit, and the dialog is dismissed.
			Shops.waitFor(() -> !text(R.id.clear_size).equals("可清理1.50M"));
			Shops.waitFor(() -> text(R.id.clear_size).startsWith("可清理"));
			assertEquals("可清理.00M", text(R.id.clear_size));
			assertFalse(new File(cache, "a").exists());
			assertFalse(new File(bitmaps, "b").exists());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Constant.cachePath = shared;
		}
	}

	private static void sized(File f, int bytes) throws Exception {
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		// setLength gives the file an exact size without writing any content.
		r.setLength(bytes);
		r.close();
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		openSettings();
		int[] rows = {R.id.edit_personal_lay, R.id.focus_lay, R.id.about_lay, R.id.faq_lay, R.id.share_lay};
		Class<?>[] screens = {PersonalActivity.class, FocusActivity.class, AboutActivity.class, SuggestActivity.class,
				ShareQiwuActivity.class};
		// rows and screens are paired by index, and each tap must start the matching activity.
		for (int i = 0; i < rows.length; i++) {
			tap(rows[i]);
			assertEquals(screens[i], started(a));
		}
	}

	@Test
	public void focusRowsOpenWebPagesAndAboutGoesBack() {
		// FocusActivity and AboutActivity are built directly, without the tab.
		FocusActivity f = Robolectric.buildActivity(FocusActivity.class).setup().get();
		f.findViewById(R.id.qiwu_sina).performClick();
		Intent web = shadowOf(f).getNextStartedActivity();
		assertEquals(ProductDetailsWebActivity.class, classOf(web));
		assertEquals("http://weibo.com/example", web.getStringExtra("url"));
		assertEquals("器物新浪微博", web.getStringExtra("title"));
		assertEquals(2, web.getIntExtra("type", 0));
		f.findViewById(R.id.qiwu_web).performClick();
		assertEquals("器物官网", shadowOf(f).getNextStartedActivity().getStringExtra("title"));
		f.findViewById(R.id.left_btn).performClick();
		assertTrue(f.isFinishing());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.left_btn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void suggestionChecksContentAndIsStored() throws Exception {
		Shops.loginAs("13800000001");
		SuggestActivity s = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		EditText content = (EditText) s.findViewById(R.id.content);
		// Empty text is refused at once with a toast ending in "！".
		s.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		content.setText("  ");
		s.findViewById(R.id.submit).performClick();
		// Whitespace-only text is refused later with a toast that has no "！", and the field keeps
		// its text.
		Shops.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("  ", content.getText().toString());
		content.setText("希望多些茶具");
		s.findViewById(R.id.submit).performClick();
		// A successful submit clears the field, and the shop holds exactly that one suggestion.
		Shops.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", content.getText().toString());
		assertEquals(java.util.Collections.singletonList("希望多些茶具"), Shops.shop().shop.suggestions);
	}
}
