/*
 * Signs a user in with an account and password, or through WeChat, QQ or Sina Weibo, and closes
 * the page once the server accepts the login. Password login runs loginCheck, then loginRequest,
 * then responseData. QQ and Weibo first authorize with their SDKs and fetch the user's profile,
 * then pass the nickname, avatar and id to oauthLoginRequest, which also ends in responseData. For
 * WeChat this class only starts WXEntryActivity. The login is finished in onResume from the static
 * L_ fields once L_ISWXLOGIN is true, so whatever sets that flag must fill those fields first.
 */
package com.renberia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.AccessTokenKeeper;
import com.renberia.android.common.Constant;
import com.renberia.android.common.LoginState;
import com.renberia.android.fragment.MyFragment;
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
 */
public class LoginActivity extends QiwuBaseActivity{
	@ViewInject(R.id.left_btn)
	private RelativeLayout left_btn;

	@ViewInject(R.id.right_btn)
	private RelativeLayout right_btn;

	@ViewInject(R.id.title_text)
	private TextView title_text;  

	@ViewInject(R.id.forgetPassword_btn)
	private TextView forgetPassword_btn; 

	@ViewInject(R.id.username_edit)
	private EditText username_edit;  

	@ViewInject(R.id.password_edit)
	private EditText password_edit;
	
	private String username,password;

	/**
	 * Holds this activity and is set in initPageView. The SDK listeners and the handler use it for
	 * dialogs, toasts and as their context.
	 */
	private QiwuBaseActivity activity;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	/**
	 * The Weibo token parsed in AuthListener.onComplete. It is saved through AccessTokenKeeper
	 * only when its session is valid.
	 */
	private Oauth2AccessToken mAccessToken;
	/** 新浪微博设置 */ 
	private AuthInfo mAuthInfo;
	// Oauth登录
	private SsoHandler mSsoHandler;
	// 腾讯QQ
	private Tencent mTencent;
	@Override 
	protected void initPageView() {
		title_text.setText("登录"); 
		((ImageView)findViewById(R.id.left_img)).setBackgroundResource(R.drawable.topbar_back);
		((TextView)findViewById(R.id.right_text)).setText("手机注册");
		activity=this;
	}

	@Override
	protected void initPageViewListener() {
		
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_login;
	}

	/**
	 * Creates the QQ, WeChat and Weibo SDK objects that the click handlers use directly, so this
	 * must run before any third-party login button is pressed.
	 */
	@Override
	protected void process(Bundle savedInstanceState) {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// 创建WXAPI 的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);

		// 将应用的appId注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
		// 创建OAuth实例
		mAuthInfo = new AuthInfo(this,"YOUR_SINA_APP_KEY","http://203.0.113.10:9998", "");
		mSsoHandler = new SsoHandler(this, mAuthInfo); 
	}

	/**
	 * Also runs when the user returns from WXEntryActivity or any other page. If a session is
	 * already stored, the page closes. Otherwise a pending WeChat login is sent once, because the
	 * flag is cleared before the request, so a later resume does not resend it.
	 */
	@Override 
	protected void onResume() {
		super.onResume();
		if(LoginState.isLogin(activity)){
			finish();
		}else if(LoginActivity.L_ISWXLOGIN){
			LoginActivity.L_ISWXLOGIN=false;
			oauthLoginRequest(L_NICKNAME, L_HEADIMGURL, L_OPENID, "weixin");
		} 
	}
	@OnClick({R.id.login_btn,R.id.loginwith_wechat_btn,R.id.loginwith_qq_btn,R.id.loginwith_sina_btn,R.id.left_btn,R.id.right_btn,R.id.forgetPassword_btn})
	public void btnOnClick(View v){
		switch(v.getId()){
		case R.id.forgetPassword_btn://忘记密码
			Intent intent = new Intent(this, FindPasswordActivity.class); 
			startActivity(intent);
			break; 
		case R.id.login_btn://登录
			QiwuUtils. hideSoftKeyboard(this, v); 
			loginCheck(); 
			break;
		case R.id.loginwith_wechat_btn://微信登录
			if(api.isWXAppInstalled()){
				Intent intent1 = new Intent(this, WXEntryActivity.class);
				Constant.WXTYPE = 1; 
				intent1.putExtra("type", 1);
				startActivity(intent1);
			}else{
				showToast("您尚未安装微信客户端，请先安装");
			}
			break;
		case R.id.loginwith_sina_btn://新浪登录
			// authorizeWeb opens the Weibo authorization page, and its outcome arrives in a new
			// AuthListener.
			mSsoHandler.authorizeWeb(new AuthListener());
			break;
		case R.id.loginwith_qq_btn://qq登录
			qqLogin();
			break; 
		case R.id.left_btn://返回
			QiwuUtils. hideSoftKeyboard(this, v);
			finish(); 
			break;
		case R.id.right_btn://注册
			Intent intent2 = new Intent(this, RegisterActivity.class); 
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	/**
	 * Copies both inputs into the username and password fields that loginRequest sends, so it must
	 * run first. An empty account is reported before an empty password, and in either case no
	 * request is made.
	 */
	public void loginCheck(){
		username=username_edit.getText().toString();
		password=password_edit.getText().toString();
		if(TextUtils.isEmpty(username)){
			showToast("请输入账号！");
		}else if(TextUtils.isEmpty(password)){
			showToast("请输入密码！"); 
		}else{
			loginRequest();
		}
	}
	/**登录*/
	public void loginRequest(){
		// Posts username and pwd to the login_url endpoint. The response is parsed into a
		// LoginBean and handed to responseData.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("username", username);
		params.put("pwd", password); 
		CommonNetHelper netHelper=new CommonNetHelper(this, getString(R.string.login_url), params,new LoginBean(), new CommonNetHelper.SuccessListener() {
			public void success(Object obj) {
				responseData((LoginBean)obj);
			}
		},new CommonNetHelper.DataFailListener() {
			public void datafail(ErrorInfo errorInfo) {
			}
		}, true);
		requestNetData(netHelper);
	}
	
	/**登录结果*/
	public void responseData(LoginBean resultBean){
		// Shared by password and third-party logins. On a "success" result the member id and
		// session key are stored, MyFragment.isRequestUInfo is set to true, and the page closes.
		// Any other result shows the server's message in a dialog.
		if("success".equals(resultBean.getResult())){
			LoginState.setUserid(this, resultBean.getData().getMid());
			LoginState.setSessionKey(this, resultBean.getData().getSessionKey());
			showToast("登录成功!");
			MyFragment.isRequestUInfo=true;
			finish();
		}else{
			showSimpleAlertDialog(resultBean.getMsg());
		}
	}
	/**qq登录*/
	public void qqLogin(){
		// Starts a QQ login with scope "all" only when the SDK has no valid session. The token,
		// expiry and openid are stored in the SDK only if none is empty, while the profile fetch
		// runs in either case. A missing key throws a JSONException, which is printed, and nothing
		// further happens.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", new IUiListener() {
				@Override
				public void onCancel() {  
				}

				@Override
				public void onComplete(Object response) {  
					try {
						JSONObject jsonObject = new JSONObject(response.toString()); 
						final String token = jsonObject.getString( "access_token");
						String expires = jsonObject.getString( "expires_in");
						final String openId = jsonObject.getString( "openid");
						if (!TextUtils.isEmpty(token) &&
								!TextUtils.isEmpty(expires) &&
								!TextUtils.isEmpty(openId)){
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
	 * 获取QQ登录用户信息
	 */
	public void getUserInfoInThread(String openId) {
		// Shows the loading dialog, then requests the QQ profile with the SDK's current token.
		// BaseUIListener receives the result and carries the openId so that the later login
		// request can include it.
		activity.showLoadingDialog(); 
		UserInfo mInfo = new UserInfo(activity, mTencent.getQQToken()); 
		mInfo.getUserInfo(new BaseUIListener(openId)); 
	}
	/**新浪登录授权监听 */
	class AuthListener implements WeiboAuthListener {
		
		/**
		 * When the parsed token is valid, it is saved, the loading dialog is shown and the profile
		 * is requested by the uid in the bundle. The profile callback posts what 1002 with the
		 * JSON body, or 1003 on error, to the handler, so the result is handled on the UI thread
		 * that created the handler.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				//保存用户授权信息到本地
				AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
				UsersAPI user=new UsersAPI(activity, "YOUR_SINA_APP_KEY", mAccessToken);
				activity.showLoadingDialog();
				user.show(Long.parseLong(values.getString("uid")), new RequestListener() {
					public void onWeiboException(WeiboException arg0) {
						handler.sendEmptyMessage(1003);
					}
					public void onComplete(String str) {
						Message msg=new Message();
						msg.what=1002;
						msg.obj=str;
						handler.sendMessage(msg);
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
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg); 
			// 1002 and 1003 (a failed user.show) must match the codes posted by AuthListener. The
			// dismiss pairs with the showLoadingDialog called before user.show.
			if(msg.what==1002){
				activity.dismissLoadingDialog();
				sinaResponse(msg.obj.toString());
			}else if(msg.what==1003){
				activity.dismissLoadingDialog();
				activity.showToast("授权失败");
			}
		};
	};
	/**
	 * An empty body is ignored. Otherwise screen_name, profile_image_url and idstr from the Weibo
	 * profile become nick, avatar and openid, with way "sina". optString yields an empty string
	 * for a missing key, so only malformed JSON stops the request.
	 */
	public void sinaResponse(String json){
		if(QiwuUtils.isNotEmpty(json)){
			try {
				JSONObject obj=new JSONObject(json);
				oauthLoginRequest(obj.optString("screen_name"), obj.optString("profile_image_url"), obj.optString("idstr"),"sina");
			} catch (JSONException e) { 
				e.printStackTrace();
			}
		}
	}
	/**三方账号登录 */
	
	public void oauthLoginRequest(String nick,String avatar,String openid,String way){
		// The common request for third-party logins, where way names the provider: "weixin",
		// "sina" or "qq". unionId is always taken from the static L_UNIONID, whichever provider is
		// used, and a success ends in responseData just like a password login.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("nick", nick);
		params.put("avatar", avatar);
		params.put("openid", openid);
		params.put("way", way); 
		params.put("unionId", LoginActivity.L_UNIONID); 
		CommonNetHelper netHelper=new CommonNetHelper(this, getString(R.string.oauthLogin_url), params,new LoginBean(), new CommonNetHelper.SuccessListener() {
			public void success(Object obj) {
				responseData((LoginBean)obj);
			}
		},new CommonNetHelper.DataFailListener() {
			public void datafail(ErrorInfo errorInfo) {
			}
		}, true);
		activity.requestNetData(netHelper);
	}
	/**qq登录监听 */
	public class BaseUIListener implements IUiListener{
		/**
		 * The openid captured from the QQ login response, sent together with the profile's
		 * nickname and avatar.
		 */
		private String openId;
		public BaseUIListener(String openId) {
			super();
			this.openId = openId;
		}

		@Override
		public void onCancel() {
			activity.dismissLoadingDialog();
			activity.showToast("取消授权");
		}

		@Override
		public void onComplete(Object response) {
			// After the login request is queued, the QQ SDK is logged out, so the next qqLogin
			// call finds no valid session and starts a fresh login.
			try {
				JSONObject obj=new JSONObject(response.toString());
				oauthLoginRequest(obj.optString("nickname"), obj.optString("figureurl_qq_2"), openId,"qq");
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
	 * Static values shared across activities for the WeChat flow. onResume reads the nickname,
	 * avatar URL and openid, and oauthLoginRequest reads L_UNIONID for every provider.
	 */
	public static String L_NICKNAME;
	public static String L_HEADIMGURL;
	public static String L_OPENID;
	public static String L_UNIONID;
	public static boolean L_ISWXLOGIN=false;
}
