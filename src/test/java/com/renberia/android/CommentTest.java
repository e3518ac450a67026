/*
 * Drives CommentActivity under Robolectric against a fresh test shop with a member logged in,
 * opened for pid "1" and pcid "101". The list is read through its adapter, and post() types into
 * the edit box and taps send. Tests cover paging to the last evaluation, posting and deleting, the
 * activity result when leaving, and loading a page again after a network failure. `evals` is the
 * shop's own list for product "1", so its size shows what the server holds after each post or
 * delete.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renberia.android.activity.CommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private CommentActivity ca;
	private List<JsonObject> evals;

	@Before
	public void setUp() throws Exception {
		// Held by reference, so later size checks see the server's adds and deletes: seven at the
		// start, eight after a post, seven again after a delete.
		evals = Shops.fresh().shop.evaluations.get("1");
		Shops.loginAs("13800000001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("pid", "1").putExtra("pcid", "101");
		ca = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		// A page holds five rows, and the tests rely on five as the page size.
		Shops.waitFor(() -> rows() == 5);
	}

	private ListView list() {
		return ca.findViewById(R.id.comment_listview);
	}

	private int rows() {
		// The adapter is null until the first page arrives, so this returns 0 rather than throwing
		// inside waitFor.
		return list().getAdapter() == null ? 0 : list().getAdapter().getCount();
	}

	private View row(int position) {
		// A null convertView makes the adapter build a new row on each call, so it shows the
		// current data, while a view taken earlier is not updated.
		return list().getAdapter().getView(position, null, list());
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void toast(String expected) {
		Shops.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void post(String content) {
		((EditText) ca.findViewById(R.id.comment_edit)).setText(content);
		ca.findViewById(R.id.comment_btn).performClick();
	}

	@Test
	public void showsHeaderAndPagesToTheLast() {
		// The product name sits outside the list, so it is looked up from the decor view.
		assertEquals("白瓷茶杯", text(ca.getWindow().getDecorView(), R.id.pro_name));
		assertEquals("杯子很轻，透光好看。", text(row(0), R.id.content));
		assertEquals("2", text(row(0), R.id.nick));
		View more = ca.findViewById(R.id.loadmore);
		assertEquals(View.VISIBLE, more.getVisibility());
		// With seven evaluations, page two adds the last two, and the button hides because no page
		// is left.
		more.performClick();
		Shops.waitFor(() -> rows() == 7);
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("发货快。", text(row(6), R.id.content));
		// back without a change sets no result
		ca.findViewById(R.id.left_img).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ca).getResultCode());
		assertTrue(ca.isFinishing());
	}

	@Test
	public void postsDeletesOwnAndReturnsAChange() {
		// Empty text is refused with a toast, and the server list stays at seven.
		post("");
		toast("请输入评论！");
		post("好用");
		toast("评论成功!");
		// A successful post reloads from page one, so the list still has five rows with the new
		// evaluation on top.
		Shops.waitFor(() -> rows() == 5 && "好用".equals(text(row(0), R.id.content)));
		assertEquals("器物迷", text(row(0), R.id.nick));
		assertEquals(8, evals.size());
		// Eight evaluations are more than one page of five, so load more stays visible.
		assertEquals(View.VISIBLE, ca.findViewById(R.id.loadmore).getVisibility());
		// another member's evaluation stays
		row(1).findViewById(R.id.del).performClick();
		// The server list is unchanged at eight.
		toast("只能删除自己的评论");
		assertEquals(8, evals.size());
		row(0).findViewById(R.id.del).performClick();
		toast("删除成功!");
		// Deleting also reloads page one, so the posted evaluation leaves the top row and the
		// server list drops to seven.
		Shops.waitFor(() -> rows() == 5 && !"好用".equals(text(row(0), R.id.content)));
		assertEquals(7, evals.size());
		ca.findViewById(R.id.left_img).performClick();
		// A post followed by a delete still counts as a change, so the result is 1001 and not
		// RESULT_CANCELED.
		assertEquals(1001, shadowOf(ca).getResultCode());
		assertTrue(ca.isFinishing());
	}

	@Test
	public void systemBackAfterAPostReturnsAChange() {
		post("好用");
		Shops.waitFor(() -> rows() == 5 && "好用".equals(text(row(0), R.id.content)));
		// Down and up back-key events go through dispatchKeyEvent, so the system back path, not
		// the title bar's left image, must set the result.
		ca.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ca.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1001, shadowOf(ca).getResultCode());
		assertTrue(ca.isFinishing());
	}

	@Test
	public void loadsAPageAgainAfterItFailed() throws Exception {
		View more = ca.findViewById(R.id.loadmore);
		// Inside whileDown the page request fails, and the test waits for the network failure
		// alert.
		Shops.whileDown(() -> {
			more.performClick();
			Shops.waitFor(() -> "网络连接失败，请稍后重试".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		});
		// The next tap must request page two again, ending at seven rows with the last evaluation
		// at position 6.
		more.performClick();
		Shops.waitFor(() -> rows() == 7);
		assertEquals("发货快。", text(row(6), R.id.content));
	}
}
