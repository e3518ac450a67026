/*
 * Registers an account by phone number. A tap on the resend button checks the number and asks the
 * server for a verification code, and a successful reply starts a once-a-second countdown on that
 * button. The register button validates the form, stops any countdown and posts phone, password
 * and code. A successful reply stores the session key and member id and opens AuthIdActivity.
 * isGetVcode and countDownInt are shared by the click handler, the network callbacks and
 * timeHandler: while isGetVcode is false, code requests are ignored and each tick lowers the
 * counter.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.LoginState;
import com.renberia.android.model.LoginBean;
import com.renberia.android.model.VCodeBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机注册
 */
public class RegisterActivity extends QiwuBaseActivity {
	@ViewInject(R.id.left_btn)
	private RelativeLayout left_btn;
	@ViewInject(R.id.title_text)
	private TextView title_text;

	@ViewInject(R.id.username_edit)
	private EditText username_edit;
	@ViewInject(R.id.password_edit)
	private EditText password_edit;
	@ViewInject(R.id.affirmPassword_edit)
	private EditText affirmPassword_edit;

	@ViewInject(R.id.verificationCode_edit)
	private EditText verificationCode_edit;
	@ViewInject(R.id.resend_btn)
	private Button resend_btn;
	@ViewInject(R.id.register_ll)
	private LinearLayout register_ll;

	/**
	 * Copies of the form fields taken by registerCheck and sent by registerRequest; they hold
	 * whatever was typed at the last register tap.
	 */
	private String username;
	private String password;
	private String affirmPassword;
	private String ver_code;// 验证码
	/**
	 * Number captured when a code was requested; getVcode puts it in both the URL and the
	 * parameters, and it can differ from username if the field is edited later.
	 */
	private String phone;
	private String vcode;

	/**
	 * True means a code may be requested; false covers both a request in flight and a running
	 * countdown, so resend taps are ignored in either state and show no message.
	 */
	private boolean isGetVcode = true;
	private int countDownInt = 60;
	/**
	 * 倒计时器
	 */
	private Timer timer = new Timer();

	/**
	 * 倒计时任务
	 */
	private java.util.TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts message 1001 and leaves the button
			// to timeHandler, which handles it on the thread the Handler was created on.
			timeHandler.sendEmptyMessage(1001);
		}
	};

	/**
	 * 倒计时处理
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks are ignored unless a countdown is on, so a tick already queued when cancelTime
			// sets isGetVcode to true changes nothing.
			if (!isGetVcode) {
				// With countDownInt at 60 the first tick shows 59; the sixtieth reaches 0, and the
				// branch below resets the state and replaces the text with the request label, so
				// the user sees 59 down to 1.
				countDownInt--;
				resend_btn.setText("" + countDownInt);
				if (countDownInt <= 0) {
					isGetVcode = true;
					countDownInt = 60;
					// Nulling the timer makes cancelTime skip it and leaves getVcodeSuccess to
					// create a fresh one for the next code.
					timer.cancel();
					timer = null;
					task = null;
					resend_btn.setText("获取验证码");
				}
			}
		}

	};

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_register;
	}

	@Override
	protected void initPageView() {
		title_text.setText("手机注册");
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		left_img.setBackgroundResource(R.drawable.topbar_back);

	}

	@Override
	protected void initPageViewListener() {

	}

	@OnClick({ R.id.register_btn, R.id.login, R.id.left_btn, R.id.resend_btn })
	public void btnOnClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			QiwuUtils.hideSoftKeyboard(this, v);
			registerCheck();
			break;
		case R.id.login:
			QiwuUtils.hideSoftKeyboard(this, v);
			finish();
			break;
		case R.id.left_btn:
			QiwuUtils.hideSoftKeyboard(this, v);
			finish();
			break;
		case R.id.resend_btn:
			if (isGetVcode) {
				phone = username_edit.getText().toString();
				if (QiwuUtils.checkPhoneNumber(phone)) {
					getVcode();
					// Set before the reply arrives so repeated taps send one request;
					// it is set back to true if the server refuses or cannot be reached.
					isGetVcode = false;
				} else {
					showToast("手机号格式错误,请重新输入");
				}

			}

			break;
		}

	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	/**
	 * Checks stop at the first failure and show one toast; the phone is only checked for being
	 * non-empty here. The password must be 6 to 20 characters inclusive, so 5 is rejected while 6
	 * and 20 pass.
	 */
	public void registerCheck() {
		username = username_edit.getText().toString();
		password = password_edit.getText().toString();
		affirmPassword = affirmPassword_edit.getText().toString();
		ver_code = verificationCode_edit.getText().toString();
		if (TextUtils.isEmpty(username)) {// 手机号
			showToast("请输入手机号！");
		} else if (TextUtils.isEmpty(password)) {// 密码
			showToast("请输入密码！");
		} else if (!(password.length() >= 6 && password.length() <= 20)) {
			showToast("密码必须大于6位小于20位");
		} else if (TextUtils.isEmpty(affirmPassword)) {// 再次确认密码
			showToast("请输入确认密码！");
		} else if (!password.equals(affirmPassword)) {// 再次确认密码
			showToast("两次密码不一致，请重新输入！");
		} else if (TextUtils.isEmpty(ver_code)) {// 验证码
			showToast("请输入验证码！");
		} else {
			// Stops any countdown first so the button returns to its label and a new code can be
			// requested if registration fails.
			cancelTime();
			registerRequest();
		}
	}

	/**
	 * Acts only while timer is non-null; after a countdown ends by itself timer is already null
	 * and nothing happens. It also reopens code requests by setting isGetVcode to true.
	 */
	public void cancelTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			countDownInt = 60;
			resend_btn.setText("获取验证码");
			isGetVcode = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelTime();
	}

	/**
	 * 注册
	 */
	public void registerRequest() {
		HashMap<String, String> params = new HashMap<String, String>();

		// 手机号
		params.put("phone", username);
		params.put("pwd", password);
		// 验证码
		params.put("captcha", ver_code);
		CommonNetHelper regNet = new CommonNetHelper(this,
				getString(R.string.register), params, new LoginBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						responseRegisterData((LoginBean) obj);

					}
				}, new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo error) {

					}
				}, true);
		requestNetData(regNet);
	}

	public void responseRegisterData(LoginBean loginBean) {
		// A non-success result shows the server's message; success with null data does nothing.
		if (!("success".equals(loginBean.getResult()))) {
			showSimpleAlertDialog(loginBean.getMsg());
		} else if (loginBean.getData() != null) {
			LoginState.setSessionKey(this, loginBean.getData().getSessionKey());
			LoginState.setUserid(this, loginBean.getData().getMid());
			showToast("注册成功!");
			Intent intent = new Intent(RegisterActivity.this,
					AuthIdActivity.class);
			startActivity(intent);
			// Finishing removes the form, so going back from AuthIdActivity does not return here.
			finish();
		}

	}

	public void getVcode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// The URL is the configured base string with the phone number and ".html" appended.
		CommonNetHelper getVcodeNet = new CommonNetHelper(this,
				getString(R.string.phoneCodeSent_url) + phone + ".html", params,
				new VCodeBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						getVcodeSuccess((VCodeBean) obj);

					}
				}, new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo errorInfo) {
						// A failed request reopens code requests; no countdown was started.
						isGetVcode = true;
					}
				}, true);
		requestNetData(getVcodeNet);

	}

	public void getVcodeSuccess(VCodeBean vCodeBean) {
		if ("success".equals(vCodeBean.getResult())) {
			isGetVcode = false;
			// A new Timer is made each time because a cancelled Timer cannot schedule again; the
			// one it replaces (first the field's own) is cancelled so its thread ends.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					timeHandler.sendEmptyMessage(1001);
				}
			};
			// First tick after one second, then one per second until the handler cancels the timer
			// at zero.
			timer.schedule(task, 1000, 1000);
		} else {
			showSimpleAlertDialog(vCodeBean.getMsg());
			isGetVcode = true;
		}
	}

}
