/*
 * Tests ProAddCommentActivity on a finished order with two items, created through OrderSteps after
 * an address is added. open() starts the activity for the order number and waits until
 * pro_content_ll has the expected number of item rows. submit() taps the button, waits for the
 * activity to finish and checks the success toast. An evaluated item drops out of the rows, so a
 * reopened order shows two, then one, then none. Meanwhile evalState and the waitRate listing
 * track progress. Results are read from the shop's evaluations, keyed "1" and "2" for the two
 * items, and from its stored files for photo uploads.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renberia.android.activity.ProAddCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shop.Shop;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {
	private Shop shop;
	private Shop.Member m;
	private String osn;

	@Before
	public void setUp() throws Exception {
		shop = Shops.fresh().shop;
		m = Shops.loginAs("13800000001");
		OrderSteps.address(m, "李四");
		// Returns the order number, and the order holds the two items that open(2) expects.
		osn = OrderSteps.finished(m, "101", "201");
	}

	/** Opens the evaluation of the order and waits for its count of rows. */
	private ProAddCommentActivity open(int rows) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProAddCommentActivity.class).putExtra("osn", osn);
		ProAddCommentActivity activity = Robolectric.buildActivity(ProAddCommentActivity.class, intent).setup().get();
		ViewGroup list = activity.findViewById(R.id.pro_content_ll);
		// Rows are added only after the order loads, so the count is awaited instead of read at
		// once.
		Shops.waitFor(() -> list.getChildCount() == rows);
		return activity;
	}

	private static ViewGroup row(ProAddCommentActivity activity, int i) {
		// A row is taken by index on each call, so after a redraw the ViewGroup at that index is a
		// new one.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pro_content_ll)).getChildAt(i);
	}

	private static void submit(ProAddCommentActivity activity) {
		activity.findViewById(R.id.submit_btn).performClick();
		// Submitting is asynchronous, so the toast is checked only once the activity is finishing.
		Shops.waitFor(activity::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
	}

	private String uploaded() {
		// Uploads are found by the "/upload/" prefix among the shop's file paths; the result is
		// null when there are none.
		return shop.files.keySet().stream().filter(p -> p.startsWith("/upload/")).findFirst().orElse(null);
	}

	private String waitRate() throws Exception {
		// The orders awaiting evaluation come back as a JSON array, turned into a string so a test
		// can search it for the order number.
		return OrderSteps.post(m, "/api/orders/list.html", "tCode", "waitRate").getAsJsonArray("data").toString();
	}

	@Test
	public void eachItemIsEvaluatedUntilTheOrderSaysItIsDone() throws Exception {
		ProAddCommentActivity activity = open(2);
		assertEquals("白瓷茶杯", ((TextView) row(activity, 0).findViewById(R.id.productname_text)).getText().toString());
		// No row has text yet, so the submit is refused with a toast and the activity stays open.
		activity.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入评价", ShadowToast.getTextOfLatestToast());

		((EditText) row(activity, 0).findViewById(R.id.content_edit)).setText("杯壁很薄");
		// Only row 0 has text, so only the first item gets an evaluation.
		submit(activity);
		JsonObject eval = shop.evaluations.get("1").get(0);
		assertEquals("杯壁很薄", eval.get("content").getAsString());
		assertEquals(m.nick, eval.get("nick").getAsString());
		// With one of two items evaluated, evalState is "2" and the order is still listed under
		// waitRate.
		assertEquals("2", OrderSteps.order(m, osn).get("evalState").getAsString());
		assertEquals(true, waitRate().contains(osn));

		// The evaluated cup is gone, so reopening shows the single remaining item.
		activity = open(1);
		assertEquals("铸铁茶壶", ((TextView) row(activity, 0).findViewById(R.id.productname_text)).getText().toString());
		((EditText) row(activity, 0).findViewById(R.id.content_edit)).setText("很重，很结实");
		submit(activity);
		// With both items evaluated, evalState becomes "3" and the order leaves waitRate.
		assertEquals("3", OrderSteps.order(m, osn).get("evalState").getAsString());
		assertEquals(false, waitRate().contains(osn));

		// With no rows left the activity shows an alert instead, and confirming it finishes the
		// activity.
		ProAddCommentActivity done = open(0);
		Shops.waitFor(() -> "订单已评价！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Shops.waitFor(done::isFinishing);
	}

	@Test
	public void theTextAsTypedAndTheStarsAreSent() throws Exception {
		ProAddCommentActivity activity = open(2);
		((RatingBar) row(activity, 0).findViewById(R.id.qualityEvaluation_rb)).setRating(4);
		((RatingBar) row(activity, 0).findViewById(R.id.serviceEvaluation_rb)).setRating(5);
		((RatingBar) row(activity, 0).findViewById(R.id.logisticsEvaluation_rb)).setRating(3);
		((EditText) row(activity, 0).findViewById(R.id.content_edit)).setText("it's {很薄}");
		submit(activity);
		JsonObject eval = shop.evaluations.get("1").get(0);
		// The apostrophe and braces come back unchanged, so the content reaches the server as
		// typed.
		assertEquals("it's {很薄}", eval.get("content").getAsString());
		// get() returns JsonElements, whose toString prints numbers bare, so 4, 5 and 3 give "4 5
		// 3". A rating stored as a string would print with quotes and fail.
		assertEquals("4 5 3", eval.get("qualityEvaluation") + " " + eval.get("serviceEvaluation") + " " + eval.get("logisticsEvaluation"));
	}

	@Test
	public void aPhotoInTheFifthSlotIsUploadedAndSent() throws Exception {
		ProAddCommentActivity activity = open(2);
		ViewGroup before = row(activity, 1);
		// pic5_img is the fifth photo slot of the second row, and choosing item 0 in its chooser
		// starts the camera.
		before.findViewById(R.id.pic5_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// a cancelled camera sends nothing (no loading dialog for an upload)
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The camera request is answered as cancelled. The chooser must stay the latest dialog,
		// because an upload would have shown a loading dialog.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertSame(chooser, ShadowDialog.getLatestDialog());
		before.findViewById(R.id.pic5_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// This time the capture intent is kept. Its EXTRA_OUTPUT Uri gives the path where the
		// activity expects the photo.
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// No camera runs, so the test writes a 60 by 80 PNG at that path itself, creating the
		// directory first.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries no data Intent, so the activity must read the photo from the output
		// file.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		// the rows are drawn again with the uploaded photo
		Shops.waitFor(() -> row(activity, 1) != before);
		((EditText) row(activity, 1).findViewById(R.id.content_edit)).setText("壶嘴不漏水");
		submit(activity);
		// The second item's evaluation holds exactly one image: ShopServer.BASE followed by the
		// uploaded path.
		assertEquals("[\"" + ShopServer.BASE + uploaded() + "\"]",
				shop.evaluations.get("2").get(0).getAsJsonArray("imgs").toString());
	}
}
