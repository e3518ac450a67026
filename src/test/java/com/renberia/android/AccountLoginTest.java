/*
 * Robolectric tests of account login. They cover password login on the login page and in the me
 * tab, input checks, QQ, Weibo and WeChat login, partner error toasts, and logout from settings.
 * setUp takes a fresh Shop from Shops and resets the static login flags and partner settings,
 * because static fields outlive each activity and would otherwise carry over between tests. Taps
 * do not make their results true at once, so tests poll with Shops.waitFor. loggedIn looks up the
 * member under the session key that LoginState has saved.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.renberia.android.activity.FindPasswordActivity;
import com.renberia.android.activity.FragmentControlActivity;
import com.renberia.android.activity.LoginActivity;
import com.renberia.android.activity.RegisterActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.common.LoginState;
import com.renberia.android.fragment.LoginFragment;
import com.renberia.android.fragment.MyFragment;
import com.renberia.android.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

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
public class AccountLoginTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private Shop shop;

	@Before
	public void setUp() throws Exception {
		shop = Shops.fresh().shop;
		LoginActivity.L_ISWXLOGIN = false;
		LoginFragment.ISWXLOGIN = false;
		FragmentControlActivity.PAGETAG = -1;
		MyFragment.isRequestUInfo = true;
		// Fixes the partner login answers: WeChat counts as installed, each partner reports a
		// fixed user name that tests later expect as the member's nickname, and Weibo completes by
		// default.
		WXAPIFactory.installed = true;
		WXAPIFactory.userName = "wxuser";
		Tencent.userName = "qquser";
		SsoHandler.userName = "weibouser";
		SsoHandler.answer = SsoHandler.COMPLETE;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private LoginActivity loginPage() {
		// setup() runs create, start and resume, so the page is ready for input.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** The me tab of the main screen, logged out, showing LoginFragment. */
	private FragmentControlActivity meTab() {
		// PAGETAG 2 makes the main screen open on the me tab.
		FragmentControlActivity.PAGETAG = 2;
		FragmentControlActivity a = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
		// Waits for the fragment's login button, because the tab's content is not there right
		// after setup.
		Shops.waitFor(() -> a.findViewById(R.id.login_btn) != null);
		return a;
	}

	private Shop.Member loggedIn() {
		return shop.sessions.get(LoginState.getSessionKey(app));
	}

	@Test
	public void passwordLoginOnLoginPageStoresSessionAndLeaves() {
		LoginActivity a = loginPage();
		type(a, R.id.username_edit, "13800000001");
		type(a, R.id.password_edit, "123456");
		tap(a, R.id.login_btn);
		// The page finishing signals success. The test then checks the stored user id, the phone
		// of the session's member and the toast.
		Shops.waitFor(a::isFinishing);
		assertEquals("1", LoginState.getUserId(app));
		assertEquals("13800000001", loggedIn().phone);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(MyFragment.isRequestUInfo);
	}

	@Test
	public void passwordLoginInMeTabShowsPersonalCentre() {
		FragmentControlActivity a = meTab();
		type(a, R.id.username_edit, "13800000002");
		type(a, R.id.password_edit, "654321");
		tap(a, R.id.login_btn);
		Shops.waitFor(() -> LoginState.isLogin(app));
		// The login button disappearing shows that the tab replaced the login form with the
		// personal centre.
		Shops.waitFor(() -> a.findViewById(R.id.login_btn) == null);
		assertEquals("2", loggedIn().mid);
	}

	@Test
	public void loginChecksAndWrongPassword() {
		LoginActivity a = loginPage();
		// The checks run in order: a missing account is reported first, then a missing password.
		tap(a, R.id.login_btn);
		assertEquals("请输入账号！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.username_edit, "13800000001");
		tap(a, R.id.login_btn);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.password_edit, "654321");
		tap(a, R.id.login_btn);
		// A ProgressDialog is also an AlertDialog, so the wait skips it and stops at the error
		// dialog.
		Shops.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("用户名或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(LoginState.isLogin(app));
		assertFalse(a.isFinishing());

		tap(a, R.id.forgetPassword_btn);
		// getNextStartedActivity consumes the recorded intent, so each assertion sees the page
		// started by its own tap.
		assertEquals(FindPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(a, R.id.right_btn);
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The me tab repeats the same input checks and the forgotten-password link.
		FragmentControlActivity f = meTab();
		tap(f, R.id.login_btn);
		assertEquals("请输入账号！", ShadowToast.getTextOfLatestToast());
		type(f, R.id.username_edit, "13800000002");
		tap(f, R.id.login_btn);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		tap(f, R.id.forgetPassword_btn);
		assertEquals(FindPasswordActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void qqAndWeiboLoginOnLoginPageFindOrCreateTheMember() {
		LoginActivity a = loginPage();
		tap(a, R.id.loginwith_qq_btn);
		Shops.waitFor(a::isFinishing);
		Shop.Member qq = loggedIn();
		assertEquals("qq", qq.way);
		assertEquals("qquser", qq.nick);
		assertTrue(qq.avatar.endsWith(".png"));

		// Logging out between rounds makes each partner login start from a logged-out state.
		LoginState.logOut(app);
		LoginActivity b = loginPage();
		tap(b, R.id.loginwith_sina_btn);
		Shops.waitFor(b::isFinishing);
		assertEquals("sina", loggedIn().way);
		assertEquals("weibouser", loggedIn().nick);
		// The Weibo access token is expected in the weibo_token preferences.
		assertNotNull(app.getSharedPreferences("weibo_token", 0).getString("access_token", null));

		LoginState.logOut(app);
		LoginActivity c = loginPage();
		tap(c, R.id.loginwith_qq_btn);
		Shops.waitFor(c::isFinishing);
		// A second QQ login with the same user must find the existing member, equal to the first,
		// rather than a new one.
		assertEquals(qq, loggedIn());
	}

	@Test
	public void partnerLoginInMeTab() {
		FragmentControlActivity a = meTab();
		// Set after the tab is built but before the tap, so this login reports qq2 as the
		// nickname.
		Tencent.userName = "qq2";
		tap(a, R.id.loginwith_qq_btn);
		Shops.waitFor(() -> LoginState.isLogin(app));
		assertEquals("qq2", loggedIn().nick);

		LoginState.logOut(app);
		FragmentControlActivity b = meTab();
		tap(b, R.id.loginwith_sina_btn);
		Shops.waitFor(() -> LoginState.isLogin(app));
		assertEquals("sina", loggedIn().way);
	}

	/** Runs the WeChat page that the login page started, and its answer, as WeChat would. */
	private void weChat(Activity from, int type) {
		// Takes the intent the page started and runs WXEntryActivity with it. It waits until that
		// activity has started its own WeChat activity, then feeds that intent back through
		// newIntent as the reply. The activity must be finishing afterwards.
		Intent start = shadowOf(from).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(type, start.getIntExtra("type", -1));
		ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, start).setup();
		Shops.waitFor(() -> shadowOf(wx.get()).peekNextStartedActivity() != null);
		wx.newIntent(shadowOf(wx.get()).getNextStartedActivity());
		assertTrue(wx.get().isFinishing());
	}

	@Test
	public void weChatLoginFromBothPages() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		tap(c.get(), R.id.loginwith_wechat_btn);
		// The login page's WeChat button sets WXTYPE to 1, so onResp writes LoginActivity's
		// fields.
		assertEquals(1, Constant.WXTYPE);
		weChat(c.get(), 1);
		assertTrue(LoginActivity.L_ISWXLOGIN);
		// Pausing and resuming lets the login page act on L_ISWXLOGIN, log in with the stored
		// profile and clear the flag.
		c.pause().resume();
		Shops.waitFor(c.get()::isFinishing);
		Shop.Member wx = loggedIn();
		assertEquals("weixin", wx.way);
		assertEquals("wxuser", wx.nick);
		assertFalse(LoginActivity.L_ISWXLOGIN);

		LoginState.logOut(app);
		WXAPIFactory.userName = "wxuser2";
		ActivityController<FragmentControlActivity> f = Robolectric.buildActivity(FragmentControlActivity.class);
		// Set after buildActivity but before setup, so the me tab is chosen when the activity is
		// created.
		FragmentControlActivity.PAGETAG = 2;
		f.setup();
		Shops.waitFor(() -> f.get().findViewById(R.id.loginwith_wechat_btn) != null);
		tap(f.get(), R.id.loginwith_wechat_btn);
		assertEquals(0, Constant.WXTYPE);
		weChat(f.get(), 0);
		assertTrue(LoginFragment.ISWXLOGIN);
		f.pause().resume();
		Shops.waitFor(() -> LoginState.isLogin(app));
		assertEquals("wxuser2", loggedIn().nick);
		// A different WeChat user name must yield a separate member object.
		assertNotSame(wx, loggedIn());
	}

	@Test
	public void partnerMessagesOnLoginPage() {
		// With WeChat not installed, tapping its button only toasts.
		WXAPIFactory.installed = false;
		LoginActivity a = loginPage();
		tap(a, R.id.loginwith_wechat_btn);
		assertEquals("您尚未安装微信客户端，请先安装", ShadowToast.getTextOfLatestToast());
		// SsoHandler.answer chooses the Weibo outcome, and CANCEL and ERROR each produce their own
		// toast.
		SsoHandler.answer = SsoHandler.CANCEL;
		tap(a, R.id.loginwith_sina_btn);
		Shops.waitFor(() -> "取消授权".equals(ShadowToast.getTextOfLatestToast()));
		SsoHandler.answer = SsoHandler.ERROR;
		tap(a, R.id.loginwith_sina_btn);
		Shops.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));

		FragmentControlActivity f = meTab();
		tap(f, R.id.loginwith_wechat_btn);
		assertEquals("您尚未安装微信客户端，请先安装", ShadowToast.getTextOfLatestToast());
		SsoHandler.answer = SsoHandler.CANCEL;
		tap(f, R.id.loginwith_sina_btn);
		Shops.waitFor(() -> "取消授权".equals(ShadowToast.getTextOfLatestToast()));
		SsoHandler.answer = SsoHandler.ERROR;
		tap(f, R.id.loginwith_sina_btn);
		Shops.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		// None of these failed attempts leaves anyone logged in.
		assertFalse(LoginState.isLogin(app));
	}

	@Test
	public void logoutFromSettingsShowsLoginPageAgain() throws Exception {
		// Starts logged in, opens the me tab, enters settings through set_ll and taps logout. The
		// login button returning and isLogin turning false confirm the logout.
		Shops.loginAs("13800000001");
		FragmentControlActivity.PAGETAG = 2;
		FragmentControlActivity a = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
		Shops.waitFor(() -> a.findViewById(R.id.set_ll) != null);
		tap(a, R.id.set_ll);
		Shops.waitFor(() -> a.findViewById(R.id.logout_lay) != null);
		tap(a, R.id.logout_lay);
		Shops.waitFor(() -> a.findViewById(R.id.login_btn) != null);
		assertFalse(LoginState.isLogin(app));
	}
}
