/*
 * Robolectric tests for registration, SMS codes, password reset, login and the ID check, run
 * against a fresh in-process shop. Helpers fill fields, tap buttons and read the latest toast or
 * alert; `code` asks the page for an SMS code and reads it from the shop's `smsCodes`. Validation
 * cases walk the fields in the order the pages check them. Server-side effects are checked through
 * the shop's members and sessions and through `LoginState`.
 */
package com.renberia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renberia.android.activity.AuthIdActivity;
import com.renberia.android.activity.FindPasswordActivity;
import com.renberia.android.activity.LoginActivity;
import com.renberia.android.activity.RegisterActivity;
import com.renberia.android.common.LoginState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shop.Shop;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {
	/**
	 * `LoginState` reads and writes through the application context, so assertions on session key
	 * and user id use it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private Shop shop;

	@Before
	public void setUp() throws Exception {
		shop = Shops.fresh().shop;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for an alert and gives its message. */
	private static String alert() {
		// A progress dialog can be the latest dialog while a request runs, so the wait skips it
		// until the real answer alert appears.
		Shops.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Reset so the next call cannot return this same, already read alert.
		ShadowAlertDialog.reset();
		return shadowOf(d).getMessage().toString();
	}

	/** Asks for an SMS code on the page and gives the code the stand-in sent. */
	private String code(Activity a, int phoneEdit, String phone) {
		// The old code is dropped first, so the wait below ends only when this request's code has
		// arrived.
		shop.smsCodes.remove(phone);
		type(a, phoneEdit, phone);
		tap(a, R.id.resend_btn);
		Shops.waitFor(() -> shop.smsCodes.containsKey(phone));
		return shop.smsCodes.get(phone);
	}

	/**
	 * Each call builds a new activity, so no text or state from an earlier case carries into the
	 * next.
	 */
	private RegisterActivity fillRegister(String phone, String pwd, String again, String code) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.username_edit, phone);
		type(a, R.id.password_edit, pwd);
		type(a, R.id.affirmPassword_edit, again);
		type(a, R.id.verificationCode_edit, code);
		return a;
	}

	@Test
	public void registerWithSmsCodeLogsInAndOpensIdCheck() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = code(a, R.id.username_edit, "13900000009");
		Button resend = (Button) a.findViewById(R.id.resend_btn);
		// After sending, the resend button counts down, showing "59" first.
		Shops.waitFor(() -> "59".equals(resend.getText().toString()));
		type(a, R.id.password_edit, "abc123");
		type(a, R.id.affirmPassword_edit, "abc123");
		type(a, R.id.verificationCode_edit, code);
		tap(a, R.id.register_btn);
		// A register tap resets the countdown button to its label at once, before the request
		// ends.
		assertEquals("获取验证码", resend.getText().toString());
		Shops.waitFor(a::isFinishing);
		assertEquals("注册成功!", toast());
		// The stored session key finds the new member in `shop.sessions`, so registration also
		// logged the user in.
		Shop.Member m = shop.sessions.get(LoginState.getSessionKey(app));
		assertEquals("13900000009", m.phone);
		assertEquals("abc123", m.pwd);
		assertEquals(m.mid, LoginState.getUserId(app));
		assertEquals(AuthIdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerChecksEachFieldInOrder() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.username_edit, "1390000");
		tap(a, R.id.resend_btn);
		assertEquals("手机号格式错误,请重新输入", toast());
		// Order is shown by the cases. A 21-character password with an empty confirmation gets the
		// length message, so length is checked before confirmation. Five characters fail and six
		// pass.
		String[][] cases = {
				{"", "abc123", "abc123", "1", "请输入手机号！"},
				{"13900000009", "", "", "1", "请输入密码！"},
				{"13900000009", "abc12", "abc12", "1", "密码必须大于6位小于20位"},
				{"13900000009", "abcdefghij0123456789x", "", "1", "密码必须大于6位小于20位"},
				{"13900000009", "abc123", "", "1", "请输入确认密码！"},
				{"13900000009", "abc123", "abc124", "1", "两次密码不一致，请重新输入！"},
				{"13900000009", "abc123", "abc123", "", "请输入验证码！"}};
		for (String[] c : cases) {
			RegisterActivity r = fillRegister(c[0], c[1], c[2], c[3]);
			tap(r, R.id.register_btn);
			assertEquals(c[4], toast());
		}
		// The shop starts with two members, so no case registered anyone.
		assertEquals(2, shop.members.size());
	}

	@Test
	public void registerRefusesWrongCodeAndTakenPhone() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = code(a, R.id.username_edit, "13900000008");
		// The typed code is chosen to differ from the real one, whatever the shop sent.
		RegisterActivity wrong = fillRegister("13900000008", "abc123", "abc123", code.equals("111111") ? "222222" : "111111");
		tap(wrong, R.id.register_btn);
		assertEquals("验证码错误", alert());
		assertFalse(wrong.isFinishing());

		RegisterActivity taken = fillRegister("13800000001", "abc123", "abc123", "");
		// A code can still be requested for an already registered phone; only the register step
		// refuses it, and the old password stays.
		type(taken, R.id.verificationCode_edit, code(taken, R.id.username_edit, "13800000001"));
		tap(taken, R.id.register_btn);
		assertEquals("该手机号已注册", alert());
		assertFalse(LoginState.isLogin(app));
		assertEquals("123456", shop.memberByPhone("13800000001").pwd);
	}

	@Test
	public void codeCanBeAskedAgainAfterNetworkFailure() throws Exception {
		Activity[] pages = {Robolectric.buildActivity(RegisterActivity.class).setup().get(),
				Robolectric.buildActivity(FindPasswordActivity.class).setup().get()};
		int[] phoneEdits = {R.id.username_edit, R.id.phone_edit};
		for (int i = 0; i < 2; i++) {
			// With the server stopped the code request fails. The shop is then restarted, and a
			// second request must still work on the same page, so a failed send does not leave the
			// button blocked.
			ShopServer.stop();
			type(pages[i], phoneEdits[i], "13800000001");
			tap(pages[i], R.id.resend_btn);
			assertEquals("网络连接失败，请稍后重试", alert());
			shop = Shops.fresh().shop;
			code(pages[i], phoneEdits[i], "13800000001");
		}
	}

	private void tryLogin(String phone, String pwd, boolean works) {
		// Each attempt starts logged out, so a success comes from this login alone.
		LoginState.logOut(app);
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(l, R.id.username_edit, phone);
		type(l, R.id.password_edit, pwd);
		tap(l, R.id.login_btn);
		if (works) {
			Shops.waitFor(l::isFinishing);
		} else {
			assertEquals("用户名或密码错误", alert());
		}
	}

	/** Code and check on the page; gives it on the new-password step. */
	private FindPasswordActivity checkedCode(String phone) {
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(a, R.id.verificationCode_edit, code(a, R.id.phone_edit, phone));
		tap(a, R.id.affirm_btn);
		// A correct code swaps the code section for the new-password section and relabels the
		// button, all checked before the page is handed back.
		Shops.waitFor(() -> a.findViewById(R.id.input_passwd_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.verification_code_ll).getVisibility());
		assertEquals("确认", ((Button) a.findViewById(R.id.affirm_btn)).getText().toString());
		return a;
	}

	private static void newPassword(FindPasswordActivity a, String pwd, String again) {
		type(a, R.id.password_edit, pwd);
		type(a, R.id.affirmPassword_edit, again);
		tap(a, R.id.affirm_btn);
	}

	@Test
	public void forgottenPasswordIsReset() {
		FindPasswordActivity a = checkedCode("13800000002");
		newPassword(a, "newpass1", "newpass1");
		Shops.waitFor(a::isFinishing);
		assertEquals("密码修改成功", toast());
		// The earlier password must fail and the new one work.
		tryLogin("13800000002", "654321", false);
		tryLogin("13800000002", "newpass1", true);
	}

	@Test
	public void forgottenPasswordChecks() {
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(a, R.id.phone_edit, "12345");
		tap(a, R.id.resend_btn);
		assertEquals("手机号格式错误,请重新输入", toast());
		// The phone format is checked on the confirm button too, not only on resend.
		tap(a, R.id.affirm_btn);
		assertEquals("手机号格式错误,请重新输入", toast());
		String code = code(a, R.id.phone_edit, "13800000001");
		type(a, R.id.verificationCode_edit, code.equals("111111") ? "222222" : "111111");
		tap(a, R.id.affirm_btn);
		assertEquals("验证码错误", alert());
		// The code field still holds the wrong code here, yet an unregistered phone gives its own
		// alert.
		type(a, R.id.phone_edit, "13900000007");
		tap(a, R.id.affirm_btn);
		assertEquals("该手机号未注册", alert());

		FindPasswordActivity b = checkedCode("13800000001");
		// These messages differ in punctuation from the register page's, so each string is checked
		// as written.
		String[][] cases = {{"", "", "请输入密码"}, {"abc", "abc", "密码必须大于6位小于20位"},
				{"abc123", "", "请输入确认密码"}, {"abc123", "abc124", "两个密码不一致，请重新输入"}};
		for (String[] c : cases) {
			newPassword(b, c[0], c[1]);
			assertEquals(c[2], toast());
		}
	}

	@Test
	public void staleKeyLockFails() {
		// Two verifications for one phone: the second makes the first one's key stale, and a key
		// that has reset the password once is stale too. Only the middle change sticks.
		FindPasswordActivity first = checkedCode("13800000001");
		FindPasswordActivity second = checkedCode("13800000001");
		newPassword(first, "stale11", "stale11");
		Shops.waitFor(() -> "验证已失效，请重新获取验证码".equals(toast()));
		assertFalse(first.isFinishing());
		newPassword(second, "fresh11", "fresh11");
		Shops.waitFor(second::isFinishing);
		newPassword(second, "again11", "again11");
		Shops.waitFor(() -> "验证已失效，请重新获取验证码".equals(toast()));
		assertEquals("fresh11", shop.memberByPhone("13800000001").pwd);
	}

	@Test
	public void idCheckStoresNameAndNumber() throws Exception {
		Shop.Member m = Shops.loginAs("13800000002");
		Intent i = new Intent(app, AuthIdActivity.class).putExtra("tel", m.phone);
		AuthIdActivity a = Robolectric.buildActivity(AuthIdActivity.class, i).setup().get();
		assertEquals(m.phone, ((TextView) a.findViewById(R.id.tel)).getText().toString());
		type(a, R.id.username_edit, "王五");
		type(a, R.id.id_edit, "11010519491231002X");
		tap(a, R.id.auth_btn);
		Shops.waitFor(a::isFinishing);
		assertEquals("身份认证成功!", toast());
		// Success finishes with result code 1004, which the profile screen reloads on.
		assertEquals(1004, shadowOf(a).getResultCode());
		assertEquals("王五", m.realName);
		assertEquals("11010519491231002X", m.identityId);
	}

	@Test
	public void idCheckChecksAndSkip() throws Exception {
		Shops.loginAs("13800000001");
		AuthIdActivity a = Robolectric.buildActivity(AuthIdActivity.class).setup().get();
		tap(a, R.id.auth_btn);
		assertEquals("请输入姓名！", toast());
		type(a, R.id.username_edit, "张三");
		tap(a, R.id.auth_btn);
		assertEquals("请输入身份证号！", toast());
		type(a, R.id.id_edit, "110105194912310021");
		tap(a, R.id.auth_btn);
		// An 18-digit number whose last digit differs from the accepted one gets an alert and the
		// page stays open.
		assertEquals("身份证号码有误", alert());
		assertFalse(a.isFinishing());
		tap(a, R.id.right_text);
		assertTrue(a.isFinishing());
		// Skipping finishes with 10041 and leaves the stored ID empty.
		assertEquals(10041, shadowOf(a).getResultCode());
		assertEquals("", shop.memberByPhone("13800000001").identityId);
	}
}
