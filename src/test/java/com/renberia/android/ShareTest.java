/*
 * Robolectric tests that follow each share path to WeChat and Weibo: the product page, a web page,
 * the home popup's page and the settings share row. Most tests open a screen with start, open the
 * share dialog, tap a target with pick and inspect the Intent this starts. They then start that
 * share screen and wait for the SDK class's static sent field to be filled. Next, answer feeds the
 * SDK's reply Intent back, and the test checks the toast. The SDK classes' installed and answer
 * fields, FragmentControlActivity.PAGETAG and Constant.WXTYPE are static state that tests set and
 * tearDown puts back.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.ProductDetailsActivity;
import com.renberia.android.activity.ProductDetailsWebActivity;
import com.renberia.android.activity.ShareQiwuActivity;
import com.renberia.android.activity.SinaShareActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shop.Shop;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Picture on ShopServer; the app appends "_120" for the WeChat thumbnail and "_360" for Weibo,
	 * so tests build the expected URLs by suffix.
	 */
	private static final String IMG = ShopServer.url("/images/product/1a.png");
	/**
	 * Fixed share link; the app appends the member's fxmid to it only in the web page test.
	 */
	private static final String LINK = "http://m.shop.example/p/1.html";

	@Before
	public void setUp() throws Exception {
		// Each test starts from the data file's state, so the popup edits made in one test never
		// reach another.
		Shops.fresh();
	}

	@After
	public void tearDown() {
		// Restores the defaults: both clients installed, success answers, nothing sent, no forced
		// tab and WXTYPE 0, so a test that changes one leaves no trace for the next.
		WeiboShareSDK.installed = true;
		WeiboShareSDK.answer = 0;
		WeiboShareSDK.sent = null;
		WXAPIFactory.installed = true;
		WXAPIFactory.shareAnswer = BaseResp.ErrCode.ERR_OK;
		WXAPIFactory.sent = null;
		FragmentControlActivity.PAGETAG = -1;
		Constant.WXTYPE = 0;
	}

	/** Taps a button of the share dialog and returns the screen it starts. */
	private static Intent pick(Activity from, int button) {
		// The latest dialog is the share dialog opened just before; getNextStartedActivity removes
		// the Intent it returns, so repeated picks each get their own screen.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> c, Intent extras) {
		// setClass changes the Intent passed in, so its extras reach the new activity; setup runs
		// it through create, start and resume.
		return Robolectric.buildActivity(c, extras.setClass(RuntimeEnvironment.getApplication(), c)).setup();
	}

	/** Runs the share screen's answer (the Intent the stand-in starts) back into it. */
	private static void answer(ActivityController<? extends Activity> c) {
		// The SDK class replies by starting the share screen again; the check makes sure that
		// reply targets the same activity before newIntent delivers it to the running instance.
		Intent back = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(c.get().getClass().getName(), back.getComponent().getClassName());
		c.newIntent(back);
	}

	/**
	 * The three extras SinaShareActivity reads: text, picture URL and link.
	 */
	private static Intent weibo(String text, String img, String link) {
		return new Intent().putExtra("shareText", text).putExtra("shareImageUrl", img).putExtra("fxUrl", link);
	}

	/**
	 * type 2 sends to friends (WXSceneSession) and 3 to moments (WXSceneTimeline), as the weixin
	 * send test checks.
	 */
	private static Intent weixin(int type) {
		return new Intent().putExtra("type", type).putExtra("fxUrl", LINK).putExtra("fxImgUrl", IMG + "_120")
				.putExtra("shareText", "白瓷茶杯");
	}

	@Test
	public void productSharesToWeixinFriendsMomentsAndWeiboWithTheMembersLink() throws Exception {
		// Logging in gives the app a member whose mid it appends to shared links as fxmid.
		Shop.Member m = Shops.loginAs("13800000001");
		ProductDetailsActivity pd = start(ProductDetailsActivity.class,
				new Intent().putExtra("pcid", "101").putExtra("title", "白瓷茶杯")).get();
		TextView name = pd.findViewById(R.id.productname_text);
		// The product name arrives from the server, and the share text is taken from it, so
		// sharing before it loads would send an empty text.
		Shops.waitFor(() -> name.getText().length() > 0);
		pd.findViewById(R.id.right_btn).performClick();

		// The dialog closes once a target is picked, so it is opened again before each of the
		// three picks.
		pd.findViewById(R.id.share_btn).performClick();
		Intent friends = pick(pd, R.id.weixin_btn);
		assertEquals(WXEntryActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(2, friends.getIntExtra("type", 0));
		// The app also keeps the chosen type in Constant.WXTYPE; tearDown resets it to 0.
		assertEquals(2, Constant.WXTYPE);
		String link = friends.getStringExtra("fxUrl");
		// The link must end with the logged-in member's fxmid.
		assertTrue(link, link.startsWith("http") && link.endsWith("fxmid=" + m.mid));
		String img = friends.getStringExtra("fxImgUrl");
		// The WeChat thumbnail comes from ShopServer in its "_120" size.
		assertTrue(img, img.startsWith(ShopServer.BASE) && img.endsWith("_120"));
		assertEquals(name.getText().toString(), friends.getStringExtra("shareText"));

		pd.findViewById(R.id.share_btn).performClick();
		Intent moments = pick(pd, R.id.pyq_btn);
		assertEquals(3, moments.getIntExtra("type", 0));
		assertEquals(3, Constant.WXTYPE);
		assertEquals(link, moments.getStringExtra("fxUrl"));

		pd.findViewById(R.id.share_btn).performClick();
		Intent sina = pick(pd, R.id.sina_btn);
		assertEquals(SinaShareActivity.class.getName(), sina.getComponent().getClassName());
		assertEquals(link, sina.getStringExtra("fxUrl"));
		// Weibo gets the larger picture: the same URL with "_120" swapped for "_360".
		assertEquals(img.replace("_120", "_360"), sina.getStringExtra("shareImageUrl"));
		assertEquals(name.getText().toString(), sina.getStringExtra("shareText"));
	}

	@Test
	public void webPageSharesToWeixinWithTheMembersLink() throws Exception {
		Shop.Member m = Shops.loginAs("13800000002");
		// fxTitle, not title, becomes the share text; title is the page's own heading.
		Intent i = new Intent().putExtra("url", ShopServer.url("/h5/act.html")).putExtra("type", 1)
				.putExtra("title", "活动页").putExtra("fxUrl", LINK + "?a=1").putExtra("fxImgUrl", IMG)
				.putExtra("fxTitle", "春季上新");
		ProductDetailsWebActivity web = start(ProductDetailsWebActivity.class, i).get();
		web.findViewById(R.id.right_btn).performClick();
		Intent moments = pick(web, R.id.pyq_btn);
		assertEquals(WXEntryActivity.class.getName(), moments.getComponent().getClassName());
		assertEquals(3, moments.getIntExtra("type", 0));
		// LINK already holds "?a=1", so fxmid is joined with "&"; a link without a query gets
		// "?fxmid=" instead, as the home popup test shows.
		assertEquals(LINK + "?a=1&fxmid=" + m.mid, moments.getStringExtra("fxUrl"));
		assertEquals(IMG + "_120", moments.getStringExtra("fxImgUrl"));
		assertEquals("春季上新", moments.getStringExtra("shareText"));
	}

	@Test
	public void homePopupsPageSharesItsLinkWithTheMember() throws Exception {
		Shop.Member m = Shops.loginAs("13800000001");
		// Edits the home data's popup on the running server so its button opens this web page with
		// gotype "8".
		JsonObject popup = Shops.shop().shop.data.getAsJsonObject("home").getAsJsonObject("appGroupMessage");
		popup.addProperty("gotype", "8");
		popup.addProperty("gotypeUrl", ShopServer.url("/pages/tea.html"));
		FragmentControlActivity home = start(FragmentControlActivity.class, new Intent()).get();
		// Waits on the popup's own message, because another alert can be the latest one first.
		Shops.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "新到几件茶具，去看看？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The page opens only after the click's work runs on the looper, hence the wait.
		Shops.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		// Reuses the Intent the home screen started, so the web screen gets exactly the extras the
		// popup chose.
		ProductDetailsWebActivity web = start(ProductDetailsWebActivity.class, shadowOf(home).getNextStartedActivity()).get();
		web.findViewById(R.id.right_btn).performClick();
		Intent friends = pick(web, R.id.weixin_btn);
		// WXEntryActivity sends as soon as it starts; the request shows up in WXAPIFactory.sent.
		start(WXEntryActivity.class, friends);
		Shops.waitFor(() -> WXAPIFactory.sent != null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent;
		assertEquals(ShopServer.url("/pages/tea.html") + "?fxmid=" + m.mid, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("活动页", req.message.title);
	}

	@Test
	public void weiboSendsTextLinkAndImageAndSaysEachAnswer() throws Exception {
		// Indexed by WeiboShareSDK.answer: 0 success, 1 cancel, 2 failure with the SDK's error
		// message appended.
		String[] says = { "分享成功", "取消分享", "分享失败Error Message: send failed" };
		for (int answer = 0; answer < says.length; answer++) {
			WeiboShareSDK.answer = answer;
			WeiboShareSDK.sent = null;
			// The text ends in a space, which the app joins directly to the link.
			ActivityController<SinaShareActivity> c = start(SinaShareActivity.class, weibo("白瓷茶杯 ", IMG + "_360", LINK));
			Shops.waitFor(() -> WeiboShareSDK.sent != null);
			// The progress dialog is closed by the time the request is sent.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			WeiboMultiMessage msg = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.sent).multiMessage;
			assertEquals("白瓷茶杯 " + LINK, msg.textObject.text);
			// The picture is downloaded and sent as bytes.
			assertTrue(msg.imageObject.imageData.length > 0);
			Shops.waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
			answer(c);
			assertEquals(says[answer], ShadowToast.getTextOfLatestToast());
			assertTrue(c.get().isFinishing());
		}
	}

	@Test
	public void weiboWithAFailedImageSendsTheTextAlone() throws Exception {
		// This URL is not served, so the download fails; the text and link still go out with no
		// picture.
		ActivityController<SinaShareActivity> c = start(SinaShareActivity.class,
				weibo("白瓷茶杯 ", ShopServer.url("/no/such/picture"), LINK));
		Shops.waitFor(() -> WeiboShareSDK.sent != null);
		WeiboMultiMessage msg = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.sent).multiMessage;
		assertEquals("白瓷茶杯 " + LINK, msg.textObject.text);
		assertNull(msg.imageObject);
		Shops.waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		answer(c);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboMissingSaysSoClosesAndSendsNothing() throws Exception {
		// With Weibo missing, the screen toasts and closes before any progress dialog is shown or
		// anything is sent.
		WeiboShareSDK.installed = false;
		SinaShareActivity s = start(SinaShareActivity.class, weibo("白瓷茶杯 ", IMG + "_360", LINK)).get();
		assertEquals("您尚未安装新浪微博客户端，请先安装微博客户端。", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void weixinSendsThePageToFriendsOrMomentsAndSaysEachAnswer() throws Exception {
		// Each row: type extra, the WeChat answer code, the scene expected in the request and the
		// toast expected afterwards.
		Object[][] runs = { { 2, BaseResp.ErrCode.ERR_OK, SendMessageToWX.Req.WXSceneSession, "分享成功" },
				{ 3, BaseResp.ErrCode.ERR_USER_CANCEL, SendMessageToWX.Req.WXSceneTimeline, "取消分享" },
				{ 2, BaseResp.ErrCode.ERR_SENT_FAILED, SendMessageToWX.Req.WXSceneSession, "分享失败" } };
		for (Object[] run : runs) {
			WXAPIFactory.shareAnswer = (Integer) run[1];
			WXAPIFactory.sent = null;
			ActivityController<WXEntryActivity> c = start(WXEntryActivity.class, weixin((Integer) run[0]));
			Shops.waitFor(() -> WXAPIFactory.sent != null);
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent;
			assertEquals(run[2], req.scene);
			assertEquals(LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals("白瓷茶杯", req.message.title);
			// The thumbnail is fetched from fxImgUrl and sent as bytes.
			assertNotNull(req.message.thumbData);
			Shops.waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
			answer(c);
			assertEquals(run[3], ShadowToast.getTextOfLatestToast());
			assertTrue(c.get().isFinishing());
		}
	}

	@Test
	public void weixinMissingSaysSoAndCloses() throws Exception {
		WXAPIFactory.installed = false;
		WXEntryActivity w = start(WXEntryActivity.class, weixin(3)).get();
		assertEquals("您尚未安装微信客户端，请先安装", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
		// Nothing is sent when WeChat is missing.
		assertNull(WXAPIFactory.sent);
	}

	@Test
	public void settingsShareRowSharesTheAppEachWay() throws Exception {
		Shops.loginAs("13800000001");
		// PAGETAG 2 opens the tabs on the page that holds set_ll, so no tab needs tapping;
		// tearDown resets it to -1.
		FragmentControlActivity.PAGETAG = 2;
		FragmentControlActivity tabs = start(FragmentControlActivity.class, new Intent()).get();
		// The tab's views are built after setup, so the test waits for them.
		Shops.waitFor(() -> tabs.findViewById(R.id.set_ll) != null);
		tabs.findViewById(R.id.set_ll).performClick();
		Shops.waitFor(() -> tabs.findViewById(R.id.share_lay) != null);
		tabs.findViewById(R.id.share_lay).performClick();
		Intent open = shadowOf(tabs).getNextStartedActivity();
		assertEquals(ShareQiwuActivity.class.getName(), open.getComponent().getClassName());

		ShareQiwuActivity share = start(ShareQiwuActivity.class, open).get();
		share.findViewById(R.id.share_qiwu_wxfriend).performClick();
		// Each click starts a screen at once, and getNextStartedActivity returns them in order,
		// one per click.
		Intent friends = shadowOf(share).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(2, friends.getIntExtra("type", 0));
		share.findViewById(R.id.share_qiwu_wxpy).performClick();
		Intent moments = shadowOf(share).getNextStartedActivity();
		assertEquals(3, moments.getIntExtra("type", 0));
		assertEquals(3, Constant.WXTYPE);
		share.findViewById(R.id.share_qiwu_sina).performClick();
		Intent sina = shadowOf(share).getNextStartedActivity();
		assertEquals(SinaShareActivity.class.getName(), sina.getComponent().getClassName());
		// All targets share the same app link.
		assertEquals(friends.getStringExtra("fxUrl"), sina.getStringExtra("fxUrl"));

		ActivityController<SinaShareActivity> c = start(SinaShareActivity.class, sina);
		Shops.waitFor(() -> WeiboShareSDK.sent != null);
		String text = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.sent).multiMessage.textObject.text;
		// The Weibo text is shareText followed directly by fxUrl, with no separator added by the
		// app.
		assertEquals(sina.getStringExtra("shareText") + sina.getStringExtra("fxUrl"), text);
		Shops.waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		answer(c);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
