/*
 * Robolectric tests for the profile screen, driven against an in-process shop whose member objects
 * the tests read directly. Each test logs in as a seeded member, opens PersonalActivity and waits
 * for the profile to load. It then edits fields, dialogs or activity results and saves through the
 * title-bar button. Assertions check both the widgets and the same `Shop.Member` object the server
 * side changes.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renberia.android.activity.AuthIdActivity;
import com.renberia.android.activity.PersonalActivity;
import com.renberia.android.common.Constant;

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
import java.io.FileOutputStream;

import shop.Shop;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {
	/**
	 * Each test gets a new shop from setUp, so edits never carry over from one test to the next.
	 */
	private Shop shop;
	/**
	 * Set by `open` to the member the server holds, so assertions after `save` see the server's
	 * writes on this same object.
	 */
	private Shop.Member m;

	@Before
	public void setUp() throws Exception {
		shop = Shops.fresh().shop;
		// The second seeded member gets a province, city and avatar, so the screen shows an area
		// and `savingUntouchedProfileKeepsIt` can check that a plain save keeps all three.
		Shop.Member two = shop.memberByPhone("13800000002");
		two.province = "上海";
		two.city = "上海市";
		two.avatar = "http://127.0.0.1:8088/images/avatar/2.png";
		new File(Constant.cachePath).mkdirs();
		// Storage starts mounted; the avatar test switches it to removed near its end to reach the
		// missing-card alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private PersonalActivity open(String phone) throws Exception {
		m = Shops.loginAs(phone);
		PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		// The profile loads asynchronously, so a non-empty account field is the sign that the page
		// is filled.
		Shops.waitFor(() -> text(a, R.id.account_txt).length() > 0);
		return a;
	}

	private static void save(PersonalActivity a) {
		a.findViewById(R.id.right_btn).performClick();
		// Saving is asynchronous, so the helper waits for the success toast rather than for the
		// click to return.
		Shops.waitFor(() -> "个人信息设置成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileShowsMemberAndSavesEdits() throws Exception {
		PersonalActivity a = open("13800000002");
		assertEquals("13800000002", text(a, R.id.account_txt));
		assertEquals("阿物", text(a, R.id.nike_edit));
		assertEquals("女", text(a, R.id.gender_txt));
		// Before any edit, province and city are joined with no separator; after a pick the area
		// text uses double spaces and also shows the district.
		assertEquals("上海上海市", text(a, R.id.add_area_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_auth).getVisibility());

		((EditText) a.findViewById(R.id.mark_edit)).setText("新昵称");
		a.findViewById(R.id.gender_lay).performClick();
		// Item 0 shows the other gender and is stored as "1"; the seeded "2" shows as the first
		// value.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("男", text(a, R.id.gender_txt));
		a.findViewById(R.id.city_lay).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker province = (NumberPicker) d.findViewById(R.id.year);
		province.setValue(2);
		// `setValue` does not fire the change listener, so the test calls it with old 0 and new 2;
		// the dependent wheels then refill for the third province.
		shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 2);
		d.findViewById(R.id.rightBtn).performClick();
		assertEquals("广东省  广州市  天河区", text(a, R.id.add_area_text));
		save(a);
		assertEquals("新昵称", m.nick);
		assertEquals("1", m.gender);
		// The area text shows three levels, but the member keeps only province and city.
		assertEquals("广东省", m.province);
		assertEquals("广州市", m.city);
	}

	@Test
	public void savingUntouchedProfileKeepsIt() throws Exception {
		save(open("13800000002"));
		assertEquals("2", m.gender);
		assertEquals("上海", m.province);
		assertEquals("上海市", m.city);
		assertEquals("http://127.0.0.1:8088/images/avatar/2.png", m.avatar);
	}

	@Test
	public void avatarFromCameraIsCroppedUploadedAndSaved() throws Exception {
		PersonalActivity a = open("13800000001");
		a.findViewById(R.id.userhead_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// A cancelled capture must not start a crop, which the null next request proves.
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		a.findViewById(R.id.userhead_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		// The test writes a red 400×300 JPEG to the camera's output Uri, as a camera app would.
		FileOutputStream out = new FileOutputStream(photo.getPath());
		shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request works on the same Uri the camera wrote to.
		assertEquals(photo, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Shops.waitFor(() -> shop.files.keySet().stream().anyMatch(p -> p.startsWith("/upload/images/")));
		String path = shop.files.keySet().stream().filter(p -> p.startsWith("/upload/images/")).findFirst().get();
		ImageView head = (ImageView) a.findViewById(R.id.userhead_img);
		// The 300×300 crop is shown at width 240, so the wait ends only once the uploaded image is
		// on the view.
		Shops.waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 240);
		save(a);
		// The saved avatar is the server base joined to the uploaded file's path.
		assertEquals(ShopServer.BASE + path, m.avatar);

		a.findViewById(R.id.userhead_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		// Storage is removed before the second crop returns, so the activity shows the
		// missing-card alert instead of uploading.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals("请检测是否安装SDCard", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void idCheckFromProfileReloadsIt() throws Exception {
		PersonalActivity a = open("13800000001");
		a.findViewById(R.id.no_auth).performClick();
		Intent auth = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AuthIdActivity.class.getName(), auth.getComponent().getClassName());
		assertEquals("13800000001", auth.getStringExtra("tel"));
		// The member is changed on the server side while the check page is "open". Result code
		// 1004 then makes the profile reload, mask the last four ID digits and show the name.
		m.realName = "李四";
		m.identityId = "11010519491231002X";
		shadowOf(a).receiveResult(auth, 1004, null);
		Shops.waitFor(() -> a.findViewById(R.id.id_no).getVisibility() == View.VISIBLE);
		assertEquals("11010519491231****", text(a, R.id.id_no));
		assertEquals("李四", text(a, R.id.ture_name));
	}
}
