/*
 * Runs a two-stage password reset. While type is 0, the user requests an SMS code for a phone
 * number and submits it. Once the server accepts the code, the page switches to a new-password
 * form (type 1), and submitting that form sends the reset. A code request starts a Timer that
 * posts to timeHandler each second, and the handler counts down on the resend button. isGetVcode
 * is shared by the resend tap, the request callbacks, the countdown and cancelTime: true allows a
 * new code request, false means a request or countdown is under way.
 */
package com.renberia.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.model.BaseBean;
import com.renberia.android.model.RetrievePasswordBean;
import com.renberia.android.model.VCodeBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 *
 */
public class FindPasswordActivity extends QiwuBaseActivity {
	@ViewInject(R.id.phone_edit)
	private EditText phone_edit;
	@ViewInject(R.id.resend_btn)
	private Button resend_btn;
	@ViewInject(R.id.verificationCode_edit)
	private EditText verificationCode_edit;
	@ViewInject(R.id.affirm_btn)
	private Button affirm_btn;
	@ViewInject(R.id.verification_code_ll)
	private LinearLayout verification_code_ll;
	@ViewInject(R.id.input_passwd_ll)
	private LinearLayout input_passwd_ll;
	@ViewInject(R.id.password_edit)
	private EditText password_edit;
	@ViewInject(R.id.affirmPassword_edit)
	private EditText affirmPassword_edit;
	private String password;
	private String affirmPassword;
	private int unmaskType = 0;
	private int unmaskType1 = 0;
	private String phone;
	private String ver_code;
	/**
	 * mid and keyLock are filled only from a successful verify response and are sent unchanged
	 * with the new password.
	 */
	private String mid;
	private String keyLock;
	/**
	 * 0 while the phone-and-code form is shown; verifyVCodeSuccess sets it to 1, and nothing sets
	 * it back, so it decides which form affirm_btn submits.
	 */
	private int type=0;
	private boolean isGetVcode=true;
	/**
	 * Seconds left on the resend countdown; both the handler (at zero) and cancelTime restore it
	 * to 60.
	 */
	private int countDownInt = 60;
	private String vcode;
	@Override
	protected void initPageView() {
		ImageView left_btn_img = (ImageView) this.findViewById(R.id.left_img);
		left_btn_img.setBackgroundResource(R.drawable.topbar_back);
		TextView title_text = (TextView) this.findViewById(R.id.title_text);
		title_text.setText("找回密码");
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_findpassword;
	}

	@Override
	protected void process(Bundle savedInstanceState) {

	}

	@OnClick({ R.id.resend_btn, R.id.left_btn, R.id.affirm_btn })
	public void btnOnclick(View view) {
		switch (view.getId()) {
		case R.id.resend_btn:// 获取验证码
			if (isGetVcode) {
				phone = phone_edit.getText().toString();
				if (QiwuUtils.checkPhoneNumber(phone)) {
					getVcodeNet();
					// Cleared right after sending, so further taps do nothing while the request is
					// pending. It is set back to true if the result is not success or the request fails.
					isGetVcode=false;
				}else {
					showToast("手机号格式错误,请重新输入");
				}
			}
			break;
		case R.id.affirm_btn:// 重设密码
			if (type==0) {
				phone = phone_edit.getText().toString();
				ver_code = verificationCode_edit.getText().toString();
				if (QiwuUtils.checkPhoneNumber(phone)) {
					// The countdown is stopped before verifying, so the resend button is usable
					// again whatever the verify result.
					cancelTime();
					verifyVCodeNet();
				}else {
					showToast("手机号格式错误,请重新输入");
				}
			} else {
				password = password_edit.getText().toString();
				affirmPassword = affirmPassword_edit.getText().toString();
				if(TextUtils.isEmpty(password)) {
					showToast("请输入密码");
					return;
				} else if(password.length() < 6 || password.length() > 20) {
					showToast("密码必须大于6位小于20位");
					return;
				} else if(TextUtils.isEmpty(affirmPassword)) {
					showToast("请输入确认密码");
					return;
				}else if(!password.equals(affirmPassword)) {
					showToast("两个密码不一致，请重新输入");
					return;
				}
				QiwuUtils.hideSoftKeyboard(this, view);
				modiPasswordNet();
			}
			break;
		case R.id.left_btn:// 返回
			QiwuUtils.hideSoftKeyboard(this, view);
			finish();
			break;
		default:
			break;
		}
	}
	
	/** 验证验证码 **/
	public void verifyVCodeNet(){
		HashMap<String, String> map = new HashMap<String, String>();
		// Phone and code travel in the URL path, so the parameter map stays empty.
		String url = "/api/member/retrievePassword/"+phone+"/"+ver_code+".html";
		CommonNetHelper netHelper = new CommonNetHelper(this, url,
				map, new RetrievePasswordBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object t) {
						verifyVCodeSuccess((RetrievePasswordBean) t);
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo info) {
					}
				}, true);
		requestNetData(netHelper);

	}
	public void verifyVCodeSuccess(RetrievePasswordBean bean){
		if ("success".equals(bean.getResult())) {
			// The phone returned by the server replaces the typed one, and this is the value
			// modiPasswordNet sends.
			phone=bean.getData().getPhone();
			mid=bean.getData().getMid();
			keyLock=bean.getData().getKeyLock();
			// Swapping the visible layouts and setting type to 1 makes the next affirm tap run the
			// password checks instead of verification.
			verification_code_ll.setVisibility(View.GONE);
			input_passwd_ll.setVisibility(View.VISIBLE);
			affirm_btn.setText("确认");
			type=1;
		}else{
			showSimpleAlertDialog(bean.getMsg());
		}
	}
	/** 获取验证码*/
	public void getVcodeNet(){
		HashMap<String, String> map = new HashMap<String, String>();
		String url = "/api/member/phoneCodeSent/"+phone+".html";
		CommonNetHelper netHelper = new CommonNetHelper(this, url,
				map, new VCodeBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object t) {
						getVcodeSuccess((VCodeBean) t);
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo info) {
						isGetVcode=true;
					}
				}, true);
		requestNetData(netHelper);

	}
	public void getVcodeSuccess(VCodeBean bean){
		if ("success".equals(bean.getResult())) {
			isGetVcode=false;
			// This replaces the timer created with the field, so cancelTime always cancels the
			// running countdown; the replaced one is cancelled so its thread ends.
			if (timer!=null) {
				timer.cancel();
			}
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					timeHandler.sendEmptyMessage(1001);
				}
			};
			// First tick after one second, then every second; starting from 60 the button shows 59
			// after the first tick and reaches 0 after sixty ticks.
			timer.schedule(task, 1000, 1000);
			// Focuses the code field so the code can be typed right away.
			verificationCode_edit.setFocusable(true);
			verificationCode_edit.setFocusableInTouchMode(true);
			verificationCode_edit.requestFocus();
		}else{
			showSimpleAlertDialog(bean.getMsg());
			isGetVcode=true;
		}
	}
	
	/** 修改密码*/
	public void modiPasswordNet(){
		HashMap<String, String> map = new HashMap<String, String>();
		// The new password goes with phone, mid and keyLock from the verify step; a success result
		// closes the screen, otherwise the server message is shown.
		map.put("pwd", password);
		map.put("phone", phone);
		map.put("mid", mid);
		map.put("keyLock", keyLock);
		CommonNetHelper netHelper = new CommonNetHelper(this, 
				getString(R.string.resetPassword_url),
				map, new BaseBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object t) {
						BaseBean baseBean =  (BaseBean) t;
						if("success".equals(baseBean.getResult())){
							showToast("密码修改成功");
							finish();
						}else {
							showToast(baseBean.getMsg());
						}
						
				}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo info) {

					}
				}, true);
		requestNetData(netHelper);
	}
	/**
	 * Created unscheduled with the activity; getVcodeSuccess replaces it with a running timer, and
	 * it is set to null when the countdown ends or cancelTime runs.
	 */
	private Timer timer = new Timer();
	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			timeHandler.sendEmptyMessage(1001);
		}
	};
	/**
	 * Created with the activity on the main thread, so messages sent from the Timer thread are
	 * handled there and may touch views; the message code is not checked.
	 */
	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once cancelTime has set isGetVcode to true, any tick still queued is ignored and
			// cannot change the button.
			if (!isGetVcode) {
				countDownInt--;
				resend_btn.setText("" + countDownInt);
				
				// At zero the resend button is enabled again, the counter is restored and the
				// timer is stopped and dropped.
				if (countDownInt <= 0) {
					isGetVcode = true;
					countDownInt = 60;
					timer.cancel();
					timer = null;
					task = null;
					resend_btn.setText("获取验证码");
				}
			}
		}
	};
	public void cancelTime(){
		// Acts only while a timer exists; because the field starts with an idle Timer, the first
		// call cancels that one even if no countdown ran.
		if (timer!=null) {
			timer.cancel();
			timer=null;
			countDownInt = 60;
			resend_btn.setText("获取验证码");
			isGetVcode = true;
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The countdown stops whenever the page leaves the foreground, so on return the resend
		// button is ready again.
		cancelTime();
	}
}
