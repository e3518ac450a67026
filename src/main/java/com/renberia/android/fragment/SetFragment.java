/*
 * Drives the settings screen: the push toggle, cache size display and clearing, logout, version
 * checking and links to other screens. A background thread computes the cache size, stores the
 * total in cacheSize and posts message 101, and the handler formats it on its own thread. Clearing
 * the cache posts 100, which dismisses the loading dialog and starts a new size count. Version
 * checks pass from verCheck through getApkSuccess to toStartService. Their outcome is saved as the
 * "isUpdate" flag in the "ver" preferences, which onResumePage reads to show or hide the update
 * badge.
 */
package com.renberia.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.renberia.android.R;
import com.renberia.android.activity.AboutActivity;
import com.renberia.android.activity.FocusActivity;
import com.renberia.android.activity.PersonalActivity;
import com.renberia.android.activity.ShareQiwuActivity;
import com.renberia.android.activity.SuggestActivity;
import com.renberia.android.base.BaseFragment;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.bitmap.YKuBitmapUtils;
import com.renberia.android.common.Constant;
import com.renberia.android.common.LoginState;
import com.renberia.android.model.VersionBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.nethelper.FileSizeUtil;
import com.renberia.android.utils.DialogUtils;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.utils.SoftwareService;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

public class SetFragment extends BaseFragment implements View.OnClickListener {
	private MyFragment myFragment;
	/**
	 * Hides the inherited activity field, so every use in this class refers to the instance given
	 * to the constructor for dialogs, preferences, services and network requests.
	 */
	private QiwuBaseActivity activity;

	private RelativeLayout update_lay;
	private RelativeLayout clear_lay;
	private RelativeLayout edit_personal_lay;
	private RelativeLayout logout_lay;
	private RelativeLayout about_lay;
	private RelativeLayout focus_lay;
	private ImageView push_set;
	private RelativeLayout faq_lay;
	private RelativeLayout share_lay;
	/**
	 * Update badge, visible only while the stored "isUpdate" flag is "1".
	 */
	private TextView isUpdte;

	private View title_layout_rl;

	/**
	 * Written by the size thread and read by the handler after message 101; holds the sum of four
	 * size readings.
	 */
	private double cacheSize;

	private TextView clear_size;

	public SetFragment(MyFragment myFragment, QiwuBaseActivity activity) {
		this.myFragment = myFragment;
		this.activity = activity;
	}

	@Override
	public void onResumePage() {
		SharedPreferences sp = activity.getSharedPreferences("ver",
				Context.MODE_PRIVATE);
		// Defaults to "0" when no check has stored a flag yet, so the badge stays hidden.
		String update = sp.getString("isUpdate", "0");
		if ("1".equals(update)) {
			isUpdte.setVisibility(View.VISIBLE);
		} else {
			isUpdte.setVisibility(View.GONE);
		}
		checkCacheSize();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; both
	 * worker threads post here so the view updates run on that thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				activity.dismissLoadingDialog();
				// Starts a new size count after deletion so the label shows what remains.
				checkCacheSize();
			} else if (msg.what == 101) {
				// The pattern keeps two decimals and an optional integer part: 3.5 shows "3.50"
				// and 0.25 shows ".25".
				DecimalFormat df = new DecimalFormat("#.00");
				clear_size
						.setText("可清理" + df.format(cacheSize)
								+ "M");
			}
		};
	};

	public void checkCacheSize() {
		// This placeholder stays until message 101 arrives.
		clear_size.setText("计算中..");
		new Thread() {

			public void run() {

				// Each reading passes the same size-unit argument 3, so the four values can be
				// added directly.
				double size_cache = FileSizeUtil
						.getFileOrFilesSize(Constant.cachePath,
								3);
				// 本地SD卡文件根路径
				String sdPath = Environment.getExternalStorageDirectory()
						.getPath() + File.separator;
				// The three "qiwu" paths sit directly in the external storage root and are
				// measured alongside the cache directory.
				String bakPath = sdPath + "qiwu.0";
				double size_bitmap = FileSizeUtil.getFileOrFilesSize(bakPath,
						3);
				bakPath = sdPath + "qiwu.1";
				double size_bitmap1 = FileSizeUtil.getFileOrFilesSize(bakPath,
						3);
				bakPath = sdPath + "qiwu.idx";
				double size_bitmap2 = FileSizeUtil.getFileOrFilesSize(bakPath,
						3);
				cacheSize = size_cache + size_bitmap + size_bitmap1
						+ size_bitmap2;
				// The sum is assigned before the message is sent, so the handler reads the
				// finished total.
				handler.sendEmptyMessage(101);

			}
		}.start();
	}

	@Override
	protected void initPageView() {

		((ImageView) (contentFramentLayout.findViewById(R.id.left_img)))
				.setBackgroundResource(R.drawable.topbar_back);
		((TextView) contentFramentLayout.findViewById(R.id.title_text))
				.setText("设置");
		title_layout_rl = contentFramentLayout
				.findViewById(R.id.title_layout_rl);
		title_layout_rl.setVisibility(View.GONE);

		edit_personal_lay = (RelativeLayout) contentFramentLayout
				.findViewById(R.id.edit_personal_lay);

		logout_lay = (RelativeLayout) contentFramentLayout
				.findViewById(R.id.logout_lay);
		about_lay = (RelativeLayout) contentFramentLayout
				.findViewById(R.id.about_lay);
		focus_lay = (RelativeLayout) contentFramentLayout
				.findViewById(R.id.focus_lay);
		push_set = (ImageView) contentFramentLayout
				.findViewById(R.id.push_set);

		clear_lay = (RelativeLayout) contentFramentLayout
				.findViewById(R.id.clear_lay);

		faq_lay = (RelativeLayout) contentFramentLayout
				.findViewById(R.id.faq_lay);
		update_lay = (RelativeLayout) contentFramentLayout
				.findViewById(R.id.update_lay);
		share_lay = (RelativeLayout) contentFramentLayout
				.findViewById(R.id.share_lay);

		isUpdte = (TextView) contentFramentLayout.findViewById(R.id.isUpdte);

		clear_size = (TextView) contentFramentLayout
				.findViewById(R.id.clear_size);
	}

	@Override
	protected void initPageViewListener() {
		edit_personal_lay.setOnClickListener(this);
		logout_lay.setOnClickListener(this);
		about_lay.setOnClickListener(this);
		focus_lay.setOnClickListener(this);
		push_set.setOnClickListener(this);
		clear_lay.setOnClickListener(this);
		faq_lay.setOnClickListener(this);
		update_lay.setOnClickListener(this);
		share_lay.setOnClickListener(this);
		clear_lay.setOnClickListener(this);
	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getActivity().getLayoutInflater().inflate(
				R.layout.activity_setting, null);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Reads the live state from JPush each time the page is processed, so the icon follows the
		// SDK rather than a stored preference.
		pushOnOff = !JPushInterface.isPushStopped(activity);
		if (pushOnOff) {
			push_set.setBackgroundResource(R.drawable.user_settings_pushon);
		} else {
			push_set.setBackgroundResource(R.drawable.user_settings_pushoff);
		}

	}

	/**
	 * Mirrors the push state; process replaces this initial value with the state read from
	 * JPushInterface.
	 */
	public boolean pushOnOff = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_lay:
			Intent intent5 = new Intent(activity, ShareQiwuActivity.class);
			startActivity(intent5);
			break;
		case R.id.edit_personal_lay:
			Intent intent = new Intent(activity, PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.push_set:
			// Flips the flag, the icon and the SDK state together so the three stay in step.
			if (pushOnOff) {
				pushOnOff = false;
				push_set.setBackgroundResource(R.drawable.user_settings_pushoff);
				JPushInterface.stopPush(activity);
			} else {
				pushOnOff = true;
				push_set.setBackgroundResource(R.drawable.user_settings_pushon);
				JPushInterface.resumePush(activity);
			}
			break;
		case R.id.clear_lay:
			activity.showLoadingDialog("删除缓存中...");
			// Deletion runs off the UI thread; the loading dialog shown above is dismissed only by
			// the handler on message 100.
			new Thread() {
				public void run() {
					QiwuUtils.delAllFile(Constant.cachePath);
					try {
						// 判断SD卡是否存在
						if (android.os.Environment.MEDIA_MOUNTED
								.equals(android.os.Environment
										.getExternalStorageState())) {
							// The image disk cache is cleared only when external storage is
							// mounted; an exception here is printed and swallowed, so message 100
							// is still sent.
							YKuBitmapUtils.create(activity).clearDiskCache();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent after both steps so the handler closes the loading dialog and counts
					// the size again.
					handler.sendEmptyMessage(100);
				};
			}.start();
			break;
		case R.id.logout_lay:
			// Same sequence PersonalFragment uses for a "notloggedin" result: clear the login,
			// show the container's login view, switch to fragment 0.
			LoginState.logOut(activity);
			myFragment.initLoginView();
			myFragment.replaceFragment(0);
			break;
		case R.id.update_lay:
			verCheck();
			break;
		case R.id.focus_lay:
			Intent intent2 = new Intent(activity, FocusActivity.class);
			startActivity(intent2);
			break;
		case R.id.about_lay:
			Intent intent3 = new Intent(activity, AboutActivity.class);
			startActivity(intent3);
			break;
		case R.id.faq_lay:
			Intent intent4 = new Intent(activity, SuggestActivity.class);
			startActivity(intent4);
			break;
		}

	}

	/**
	 * 检测版本信息
	 */
	public void verCheck() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("unitType", "1");
		CommonNetHelper netHelper = new CommonNetHelper(getActivity(),
				getString(R.string.vercheck_url), map, new VersionBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object obj) {
						getApkSuccess(((VersionBean) obj));
					}
				}, new CommonNetHelper.DataFailListener() {
					@Override
					public void datafail(ErrorInfo errorInfo) {
					}
				}, false);
		netHelper.setShowErrDialog(false);
		activity.requestNetData(netHelper);
	}

	/**
	 * 接受版本更新信息
	 * 
	 * @param versionBean
	 */
	public void getApkSuccess(final VersionBean versionBean) {
		// Returns silently when the bean or its data is null.
		if (versionBean != null && versionBean.getData() != null) {
			// isNeedUpdate "1" with updateType "1" gives a single-button dialog; isNeedUpdate "1"
			// with any other updateType gives a two-button dialog; any other isNeedUpdate stores
			// "0" and reports the installed version as the latest.
			if ("1".equals(
					versionBean.getData().getVersionInfo().getIsNeedUpdate())) {

				if ("1".equals(versionBean.getData().getVersionInfo()
						.getUpdateType())) {
					// The download needs mounted external storage; without it this path calls
					// showDialogFinish instead of offering the update.
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						// Offers only the upgrade button, whose listener starts the download
						// service.
						DialogUtils
								.showDialogNoConfirmClick(
										activity,
										versionBean.getData().getVersionInfo()
												.getUpdateMessage(),
										"立即升级",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												toStartService(versionBean);
											}
										});
					} else {
						DialogUtils.showDialogFinish(activity, "SDCard不存在，无法下载新版本");
					}
				} else {
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						DialogUtils
								.showDialogNoClick(
										activity,
										versionBean.getData().getVersionInfo()
												.getUpdateMessage(),
										"立即升级",
										"狠心放弃",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Dismisses the dialog first, then starts the
												// download.
												dialog.dismiss();
												toStartService(versionBean);
											}
										}, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Declining stores "1", so onResumePage keeps
												// showing the update badge until a later check
												// stores "0".
												setUpdate("1");
												dialog.dismiss();
											}
										});
					} else {
						// On this optional path a missing card only raises a toast.
						Toast.makeText(activity,
								"SDCard不存在，无法下载新版本", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Resets the flag so the badge hides on the next onResumePage.
				setUpdate("0");
				Toast.makeText(activity, "当前已是最新版本",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 存储是否更新的状态
	 * 
	 * @param str 0->是最新版,1->有最新版
	 */
	private void setUpdate(String str) {
		SharedPreferences sp = activity.getSharedPreferences("ver",
				Context.MODE_PRIVATE);
		// commit writes the preference synchronously on the calling thread.
		sp.edit().putString("isUpdate", str).commit();
	}

	/**
	 * 开启下载更新服务
	 * */
	private void toStartService(VersionBean versionBean) {
		// URLUtil.isNetworkUrl accepts only http or https URLs; anything else, including null or
		// an empty value, leads to the error dialog.
		if (URLUtil.isNetworkUrl(versionBean.getData().getVersionInfo()
				.getUpdateUrl())) {
			Intent intent = new Intent();
			intent.setClass(activity, SoftwareService.class);
			// The download URL reaches SoftwareService as the "url" extra.
			intent.putExtra("url", versionBean.getData().getVersionInfo()
					.getUpdateUrl());
			activity.startService(intent);
		} else {
			// Shows the bad-path message; its button listener does nothing more.
			DialogUtils.showDialogNoConfirmClick(activity, "网络路径不正确",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
	}
}
