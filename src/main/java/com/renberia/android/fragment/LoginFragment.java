/*
 * Signs a user in either with an account and password or through QQ, WeChat or Weibo
 * authorization, and sends the outcome to a server login endpoint. Password login runs from
 * loginCheck to loginRequest. QQ runs from qqLogin through getUserInfoInThread to BaseUIListener,
 * and Weibo runs from AuthListener through the UsersAPI callback and handler to sinaResponse.
 * WeChat hands off to WXEntryActivity and is picked up in onResumePage through the static
 * ISWXLOGIN, NICKNAME, HEADIMGURL and OPENID fields. All third-party paths end in
 * oauthLoginRequest, and both server calls feed responseData; process must run first because it
 * creates mTencent, api and mSsoHandler.
 */
package com.renberia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.activity.FindPasswordActivity;
import com.renberia.android.base.BaseFragment;
import com.renberia.android.common.AccessTokenKeeper;
import com.renberia.android.common.Constant;
import com.renberia.android.common.LoginState;
import com.renberia.android.model.LoginBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 * @name LoginFragment
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private EditText username_edit;
	private EditText password_edit;

	private TextView forgetPassword_btn;
	private TextView login_btn;

	@ViewInject(R.id.loginwith_wechat_btn)
	private ImageView loginwith_wechat_btn;
	@ViewInject(R.id.loginwith_sina_btn)
	private ImageView loginwith_sina_btn;
	@ViewInject(R.id.loginwith_qq_btn)
	private ImageView loginwith_qq_btn;

	private IWXAPI api;
	/************************* 新浪授权 */
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;

	/************************* qq授权 */
	private Tencent mTencent;
	/**
	 * This class only reads these static fields and clears ISWXLOGIN, so the WeChat profile is
	 * consumed by onResumePage at most once for each time the flag is set.
	 */
	public static boolean ISWXLOGIN; // 是否授权成功

	public static String NICKNAME;
	public static String HEADIMGURL;
	public static String OPENID;
	public static String UNIONID = "";

	private String username;
	private String password;

	public LoginFragment(MyFragment myFragment) {
		this.myFragment = myFragment;
	}

	@Override
	public void onResumePage() {

		// An existing login switches the page right away and takes precedence over a pending
		// WeChat result.
		if (LoginState.isLogin(activity)) {
			myFragment.replaceFragment(1);
		} else if (ISWXLOGIN) {
			// The flag is cleared before the request is sent, so a second resume while the request
			// is still pending does not send the same WeChat login again.
			ISWXLOGIN = false;
			oauthLoginRequest(NICKNAME, HEADIMGURL, OPENID, "weixin");
		}
	}

	@Override
	protected void initPageView() {
		username_edit = (EditText) contentFramentLayout.findViewById(R.id.username_edit);
		password_edit = (EditText) contentFramentLayout.findViewById(R.id.password_edit);
		forgetPassword_btn = (TextView) contentFramentLayout.findViewById(R.id.forgetPassword_btn);
		login_btn = (TextView) contentFramentLayout.findViewById(R.id.login_btn);
	}

	@Override
	protected void initPageViewListener() {
		login_btn.setOnClickListener(this);
		forgetPassword_btn.setOnClickListener(this);
	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return this.getActivity().getLayoutInflater().inflate(R.layout.fragment_login, null);
	}

	@Override
	protected void process(Bundle savedInstanceState) {

		// QQ
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		// 微信
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 新浪
		mAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://203.0.113.1:9998", "");
		mSsoHandler = new SsoHandler(activity, mAuthInfo);
	}

	/**
	 * The text is stored in the username and password fields, which loginRequest reads later. The
	 * account is checked first, so with both fields empty only the account prompt is shown.
	 */
	public void loginCheck() {
		username = username_edit.getText().toString();
		password = password_edit.getText().toString();

		if (TextUtils.isEmpty(username)) {
			activity.showToast("请输入账号！");
		} else if (TextUtils.isEmpty(password)) {
			activity.showToast("请输入密码！");
		} else {
			loginRequest();
		}
	}

	/**
	 * Sends username and pwd to login_url; a successful reply arrives as a LoginBean and is handed
	 * to responseData, the same handler the third-party logins use.
	 */
	public void loginRequest() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("pwd", password);

		CommonNetHelper netHelper = new CommonNetHelper(activity, getString(R.string.login_url), map, new LoginBean(),
				new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						responseData((LoginBean) obj);
					}
				}, new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo errorInfo) {

					}
				}, true);

		activity.requestNetData(netHelper);

	}

	public void responseData(LoginBean loginBean) {
		// Only a result equal to "success" counts as logged in; any other value, including null,
		// shows the server's message in a dialog instead.
		if ("success".equals(loginBean.getResult())) {
			LoginState.setUserid(activity, loginBean.getData().getMid());
			LoginState.setSessionKey(activity, loginBean.getData().getSessionKey());
			myFragment.replaceFragment(1);
		} else {
			activity.showSimpleAlertDialog(loginBean.getMsg());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetPassword_btn:
			Intent intent = new Intent(activity, FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			// The keyboard is hidden before validation so the toast or dialog that follows is not
			// covered.
			QiwuUtils.hideSoftKeyboard(activity, v);
			loginCheck();
			break;
		}
	}

	@OnClick({ R.id.loginwith_wechat_btn, R.id.loginwith_sina_btn, R.id.loginwith_qq_btn })
	public void btnOnclick(View v) {
		switch (v.getId()) {
		case R.id.loginwith_wechat_btn:
			// WeChat login starts only when the client is installed. Both Constant.WXTYPE and the
			// "type" extra are set to 0 before WXEntryActivity starts.
			if (api.isWXAppInstalled()) {
				Intent toWxEntryIntent = new Intent(activity, WXEntryActivity.class);
				Constant.WXTYPE = 0;
				toWxEntryIntent.putExtra("type", 0);
				startActivity(toWxEntryIntent);
			} else {
				activity.showToast("您尚未安装微信客户端，请先安装");
			}
			break;
		case R.id.loginwith_qq_btn:
			qqLogin();
			break;
		case R.id.loginwith_sina_btn:
			mSsoHandler.authorizeWeb(new AuthListener());
			break;
		}

	}

	public void qqLogin() {
		// The QQ login dialog opens only when there is no valid session; with a valid session this
		// click does nothing.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object object) {

					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						// getString throws JSONException when a key is missing; the exception is
						// caught and the profile fetch is skipped.
						String token = jsonObject.getString("access_token");
						String expires = jsonObject.getString("expires_in");
						String openId = jsonObject.getString("openid");

						// The token and openid are stored only when all three values are
						// non-empty, yet the profile fetch below runs whenever parsing succeeded.
						if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
							mTencent.setAccessToken(token, expires);
							mTencent.setOpenId(openId);
						}

						getUserInfoInThread(openId);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(UiError arg0) {
				}
			});
		}
	}

	/**
	 * 获取QQ用户信息
	 */
	public void getUserInfoInThread(String openId) {

		// The loading dialog shown here is dismissed by BaseUIListener when the user cancels or an
		// error occurs.
		activity.showLoadingDialog();

		UserInfo mInfo = new UserInfo(activity, mTencent.getQQToken());
		mInfo.getUserInfo(new BaseUIListener(openId));

	}

	/**
	 * 接收新浪用户信息，并进行第三方登录。
	 */
	Handler handler = new Handler() {
		// Weibo's UsersAPI callbacks post here so that the dialog and toast calls run on the
		// thread that created this Handler. Message 1002 carries the profile JSON in msg.obj, and
		// 1003 signals failure.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1002:
				activity.dismissLoadingDialog();
				sinaResponse(msg.obj.toString());
				break;
			case 1003:
				activity.dismissLoadingDialog();
				activity.showToast("授权失败");
				break;
			}
		}
	};

	private MyFragment myFragment;

	/**
	 * optString returns an empty string for missing keys, so a reply without screen_name still
	 * produces a request with an empty nick. Malformed JSON is caught, and in that case no request
	 * is sent.
	 */
	public void sinaResponse(String str) {

		if (QiwuUtils.isNotEmpty(str)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(str);
				oauthLoginRequest(jsonObj.optString("screen_name"), jsonObj.optString("profile_image_url"),
						jsonObj.optString("idstr"), "sina");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Handles the Weibo web authorization result; only a valid token is saved and used to fetch
	 * the user's profile.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid token ends the flow with no message and no loading dialog.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(activity, mAccessToken);

				UsersAPI usersAPI = new UsersAPI(activity, "YOUR_WEIBO_APP_KEY", mAccessToken);
				activity.showLoadingDialog();

				// The uid from the authorization bundle is parsed as a long for the profile
				// lookup.
				usersAPI.show(Long.parseLong(values.getString("uid")), new RequestListener() {

					@Override
					public void onComplete(String result) {
						Message msg = new Message();
						msg.what = 1002;
						msg.obj = result;
						handler.sendMessage(msg);
					}

					@Override
					public void onWeiboException(WeiboException e) {
						handler.sendEmptyMessage(1003);
					}
				});
			}
		}

		@Override
		public void onCancel() {
			activity.showToast("取消授权");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			activity.showToast("授权失败");
		}
	}

	/**
	 * Carries the openId from the login step because the profile reply handled here is read only
	 * for nickname and figureurl_qq_2.
	 */
	public class BaseUIListener implements IUiListener {

		private String openId;

		public BaseUIListener(String openId) {
			this.openId = openId;
		}

		@Override
		public void onCancel() {
			activity.dismissLoadingDialog();
			activity.showToast("取消授权");
		}

		@Override
		public void onComplete(Object object) {

			JSONObject jsonObj;

			try {
				jsonObj = new JSONObject(object.toString());
				oauthLoginRequest(jsonObj.optString("nickname"), jsonObj.optString("figureurl_qq_2"), openId, "qq");
				// Logging out after the request makes the session invalid again, so the next
				// qqLogin opens the login dialog instead of doing nothing.
				mTencent.logout(activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError arg0) {
			activity.dismissLoadingDialog();
			activity.showToast("授权失败");
		}
	}

	/**
	 * The way parameter is "weixin", "sina" or "qq" depending on the caller, and the reply follows
	 * the same responseData path as password login.
	 */
	public void oauthLoginRequest(String nick, String avatar, String openid, String way) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nick", nick);
		map.put("avatar", avatar);
		map.put("openid", openid);
		map.put("way", way);
		map.put("unionId", UNIONID);

		CommonNetHelper netHelper = new CommonNetHelper(activity, getString(R.string.oauthLogin_url), map,
				new LoginBean(), new CommonNetHelper.SuccessListener() {

					@Override
					public void success(Object obj) {
						responseData((LoginBean) obj);
					}
				}, new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo errorInfo) {

					}
				}, true);

		activity.requestNetData(netHelper);

	}
}
