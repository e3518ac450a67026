/*
 * Robolectric tests for address screens against an in-process shop, logged in as the first seeded
 * member. Rows are added straight into that member's `addresses` list, and the same list is read
 * back to see what the server stored. Helpers open the editor with the extras the list screens
 * pass, drive the region wheels and touch the save corner. Field `a` holds whichever activity the
 * current step shows, and every view helper reads from it.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renberia.android.activity.AddAddressActivity;
import com.renberia.android.activity.AddressListActivity;
import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.AddressListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shop.Shop;

/** Addresses: the me tab's list, the checkout picker, and viewing, adding, editing, defaulting and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/**
	 * Replaced by each test and by `openEditor`, so `text`, `tap` and `list` always act on the
	 * latest screen.
	 */
	private QiwuBaseActivity a;
	/**
	 * The member's live address list; server changes show up here, and rows added here are what
	 * the server answers with.
	 */
	private List<JsonObject> rows;

	@Before
	public void setUp() throws Exception {
		Shops.fresh();
		Shop.Member m = Shops.loginAs("13800000001");
		rows = m.addresses;
	}

	private void address(String name, String def) throws Exception {
		JsonObject r = new JsonObject();
		// A new id from the shop per row, so rows never share a `dzid`.
		r.addProperty("dzid", Shops.shop().shop.newId());
		r.addProperty("userAddress", name);
		r.addProperty("phone", "13900000000");
		r.addProperty("provCityContyId", "1|101|10101");
		// Ids and names both use `|` between province, city and district, and their positions
		// match.
		r.addProperty("provCityContyName", "北京|北京市|东城区");
		r.addProperty("havAddress", "长安街1号");
		r.addProperty("defaultAddress", def);
		rows.add(r);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		a.findViewById(id).performClick();
	}

	/** Touches the centre of the title bar's save corner as a finger would. */
	private void touchSaveCorner() {
		// Idling first lets layout run, so the corner has a real position and size. A down and an
		// up at its centre are then sent through the decor view, and the final idle runs whatever
		// the touch posted.
		shadowOf(Looper.getMainLooper()).idle();
		View corner = a.findViewById(R.id.right_btn);
		int[] at = new int[2];
		corner.getLocationInWindow(at);
		float x = at[0] + corner.getWidth() / 2f, y = at[1] + corner.getHeight() / 2f;
		View window = a.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return (ListView) a.findViewById(R.id.listview);
	}

	private View row(int i) {
		// Builds a new row view from the adapter each time, so the row's content is what the
		// adapter gives now.
		return list().getAdapter().getView(i, null, list());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens AddAddressActivity as the app starts it (type, and the row for type 0). */
	private void openEditor(int type, int row) throws Exception {
		Intent i = new Intent().putExtra("type", type);
		if (row >= 0) {
			// The row is turned into `AddressListBean.Data` with Gson, which is the type the
			// me-tab list puts in the `addressBean` extra.
			AddressListBean.Data data = new com.google.gson.Gson().fromJson(rows.get(row), AddressListBean.Data.class);
			i.putExtra("addressBean", data);
		}
		a = Robolectric.buildActivity(AddAddressActivity.class, i).setup().get();
	}

	/** Picks the area at these wheel positions in the region dialog. */
	private void pickArea(int province, int area) {
		tap(R.id.area_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker p = d.findViewById(R.id.year);
		p.setValue(province);
		// `setValue` does not fire the listener, so it is called by hand to refill the later
		// wheels. For example, (2,1) gives "广东省 广州市 越秀区" and ids "3|301|30102", and (1,2) gives
		// ids "2|201|20103".
		shadowOf(p).getOnValueChangeListener().onValueChange(p, 0, province);
		((NumberPicker) d.findViewById(R.id.day)).setValue(area);
		d.findViewById(R.id.rightBtn).performClick();
	}

	/** The message of the alert that the answer brings (not the loading dialog). */
	private static String alert() {
		// Unlike the register tests' helper, this one does not reset, so a caller reading two
		// alerts resets in between.
		Shops.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void submitAndWait() {
		// The toast count is cleared so the wait ends only on the toast this save brings.
		ShadowToast.reset();
		touchSaveCorner();
		Shops.waitFor(() -> ShadowToast.shownToastCount() > 0);
	}

	@Test
	public void meTabListsAddressesWithTheDefaultMarked() throws Exception {
		// The page index is static, so it must be set before the activity is built for it to open
		// on the me tab.
		FragmentControlActivity.PAGETAG = 2;
		ActivityController<FragmentControlActivity> c = Robolectric.buildActivity(FragmentControlActivity.class).setup();
		a = c.get();
		Shops.waitFor(() -> a.findViewById(R.id.username_text) != null);
		tap(R.id.addresss_ll);
		// With no addresses the list stays hidden.
		Shops.waitFor(() -> list() != null && list().getVisibility() == View.GONE);
		address("张三", "1");
		address("李四", "0");
		// Pausing and resuming makes the list reload and pick up the two rows added meanwhile.
		c.pause().resume();
		Shops.waitFor(() -> list().isShown() && list().getAdapter().getCount() == 2);
		assertEquals("张三", text(row(0), R.id.user_name));
		assertEquals("13900000000", text(row(0), R.id.tel_txt));
		// Names are shown joined by double spaces, with the street appended directly.
		assertEquals("北京  北京市  东城区长安街1号", text(row(0), R.id.detail_address));
		assertEquals(R.drawable.noti_yline, marker(row(0)));
		assertEquals(R.drawable.noti_vline, marker(row(1)));
		// Position 1 opens the editor in view mode (type 0) carrying that row.
		list().performItemClick(null, 1, 1);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(AddAddressActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(0, view.getIntExtra("type", -1));
		assertEquals("李四", ((AddressListBean.Data) view.getSerializableExtra("addressBean")).getUserAddress());
		tap(R.id.add_address_btn);
		assertEquals(1, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("type", -1));
	}

	private static int marker(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.default_address)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void addChecksEachFieldThenSavesAndReturnsTheDzid() throws Exception {
		openEditor(1, -1);
		// Each save touch gets the toast for the first empty field, and that field is then filled,
		// so the four checks are met in this order.
		String[] asks = {"请输入收货人", "请输入手机号码", "请选择所在地区", "请输入详细地址"};
		for (int i = 0; i < asks.length; i++) {
			touchSaveCorner();
			assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
			if (i == 0) {
				((EditText) a.findViewById(R.id.name_edit)).setText("王五");
			} else if (i == 1) {
				((EditText) a.findViewById(R.id.phone_edit)).setText("13700000000");
			} else if (i == 2) {
				pickArea(2, 1);
				assertEquals("广东省  广州市  越秀区", text(R.id.add_area_text));
			}
		}
		((EditText) a.findViewById(R.id.address_edit)).setText("环市路2号");
		touchSaveCorner();
		Shops.waitFor(a::isFinishing);
		// The only address the member has is stored as the default.
		assertEquals(1, rows.size());
		JsonObject r = rows.get(0);
		assertEquals("王五", r.get("userAddress").getAsString());
		assertEquals("3|301|30102", r.get("provCityContyId").getAsString());
		assertEquals("广东省|广州市|越秀区", r.get("provCityContyName").getAsString());
		assertEquals("1", r.get("defaultAddress").getAsString());
		assertEquals(1001, shadowOf(a).getResultCode());
		// The editor finishes with 1001 and the new row's `dzid`.
		assertEquals(r.get("dzid").getAsString(), shadowOf(a).getResultIntent().getStringExtra("dzid"));
	}

	@Test
	public void editSavesAndShowsTheNewAddressInTheDetails() throws Exception {
		address("张三", "1");
		openEditor(0, 0);
		assertEquals("张三", text(R.id.name_txt));
		assertTrue(a.findViewById(R.id.addressdetails_ll).isShown());
		tap(R.id.edit_btn);
		assertEquals("张三", ((EditText) a.findViewById(R.id.name_edit)).getText().toString());
		assertEquals("北京  北京市  东城区", text(R.id.add_area_text));
		// Left cancels editing and returns to the details view without saving.
		tap(R.id.left_btn);
		assertTrue(a.findViewById(R.id.addressdetails_ll).isShown());
		tap(R.id.edit_btn);
		((EditText) a.findViewById(R.id.name_edit)).setText("张三丰");
		((EditText) a.findViewById(R.id.phone_edit)).setText("13911112222");
		pickArea(1, 2);
		submitAndWait();
		assertTrue(a.findViewById(R.id.addressdetails_ll).isShown());
		assertEquals("张三丰", text(R.id.name_txt));
		assertEquals("上海  上海市  浦东新区", text(R.id.add_area_text1));
		JsonObject r = rows.get(0);
		assertEquals("张三丰", r.get("userAddress").getAsString());
		assertEquals("2|201|20103", r.get("provCityContyId").getAsString());
		// a second edit starts from the first one's values and keeps them
		tap(R.id.edit_btn);
		assertEquals("13911112222", ((EditText) a.findViewById(R.id.phone_edit)).getText().toString());
		assertEquals("上海  上海市  浦东新区", text(R.id.add_area_text));
		((EditText) a.findViewById(R.id.address_edit)).setText("世纪大道8号");
		submitAndWait();
		r = rows.get(0);
		assertEquals("张三丰", r.get("userAddress").getAsString());
		assertEquals("13911112222", r.get("phone").getAsString());
		assertEquals("2|201|20103", r.get("provCityContyId").getAsString());
		assertEquals("上海|上海市|浦东新区", r.get("provCityContyName").getAsString());
		assertEquals("世纪大道8号", r.get("havAddress").getAsString());
		// gone at the server meanwhile
		rows.clear();
		tap(R.id.edit_btn);
		submitAndWait();
		assertEquals("该地址不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void makeDefaultAndDelete() throws Exception {
		address("张三", "1");
		address("李四", "0");
		address("王五", "0");
		openEditor(0, 1);
		tap(R.id.default_btn);
		Shops.waitFor(() -> "设置默认地址成功".equals(ShadowToast.getTextOfLatestToast()));
		// Making the second row default clears the first one's flag.
		assertEquals("0", rows.get(0).get("defaultAddress").getAsString());
		assertEquals("1", rows.get(1).get("defaultAddress").getAsString());
		tap(R.id.delete_btn);
		Shops.waitFor(a::isFinishing);
		assertEquals(1001, shadowOf(a).getResultCode());
		assertEquals(2, rows.size());
		// deleting the default one makes another the default
		assertEquals("1", rows.get(0).get("defaultAddress").getAsString());
		openEditor(0, 1);
		// The row is removed after the editor opened, so both the default and delete actions hit
		// an address the server no longer has.
		rows.remove(1);
		tap(R.id.default_btn);
		assertEquals("该地址不存在", alert());
		ShadowAlertDialog.reset();
		tap(R.id.delete_btn);
		assertEquals("该地址不存在", alert());
		assertEquals(1, rows.size());
	}

	@Test
	public void pickerReturnsTheTappedDzidAndShowsAnAddedAddress() throws Exception {
		address("张三", "1");
		address("李四", "0");
		ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class).setup();
		a = c.get();
		assertEquals("地址列表", text(R.id.title_text));
		Shops.waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 2);
		tap(R.id.add_address_btn);
		org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, add.intent.getIntExtra("type", -1));
		// The row is added before the result comes back, as the editor would have saved it. Its
		// `dzid` comes back in the result and the list reloads to three.
		address("王五", "0");
		shadowOf(a).receiveResult(add.intent, 1001, new Intent().putExtra("dzid", rows.get(2).get("dzid").getAsString()));
		Shops.waitFor(() -> list().getAdapter().getCount() == 3);
		list().performItemClick(null, 1, 1);
		// Tapping a row ends the picker with 1001 and that row's `dzid`.
		assertTrue(a.isFinishing());
		assertEquals(1001, shadowOf(a).getResultCode());
		assertEquals(rows.get(1).get("dzid").getAsString(), shadowOf(a).getResultIntent().getStringExtra("dzid"));
	}
}
