/*
 * Runs the launch screen and then routes to the next screen. It sets image size suffixes by screen
 * width, fills request header fields with device details, checks for a new app version and fetches
 * a launch image. The version reply drives the update dialogs, and each path that continues calls
 * RunnableTime, which waits out the splash delay and posts message 1 to the handler.
 * toStartActivity then picks PublicityActivity when an image URL arrived and a saved image was
 * loaded. Otherwise it picks GuideActivity on first launch, or else FragmentControlActivity.
 */
package com.renberia.android.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.base.AbsInitApplication;
import com.lidroid.xutils.base.nethelper.ErrorInfo;
import com.lidroid.xutils.util.GetPhoneState;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.common.Constant;
import com.renberia.android.model.VersionBean;
import com.renberia.android.model.WelComePicBean;
import com.renberia.android.nethelper.CommonNetHelper;
import com.renberia.android.nethelper.HeaderCommonHelper;
import com.renberia.android.utils.DialogUtils;
import com.renberia.android.utils.QiwuUtils;
import com.renberia.android.utils.SoftwareService;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class IndexActivity extends QiwuBaseActivity {

	@ViewInject(R.id.start_img)
	private ImageView start_img;
	private Bitmap bitmap;
	String imgUrl = "";
	/**
	 * Set in onDestroy so that a delayed message 1 arriving afterwards does not start another
	 * screen.
	 */
	boolean isDestroy = false;
	/**
	 * Becomes true once getLoadPic receives a non-empty image URL; toStartActivity needs it
	 * together with a loaded bitmap.
	 */
	private boolean isDisplay = false;
	/**
	 * Start time of the request phase, set in process and compared against in RunnableTime.
	 */
	private long time1 = -100;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isDestroy) {
				return;
			}
			switch (msg.what) {
			case 1:
				toStartActivity();
				break;
			}
		}
	};

	/**
	 * 判断是否有图片而加载不同的activity
	 * @Title: toStartActivity 
	 * @return void
	 */
	public void toStartActivity() {
		if (isDisplay && PublicityActivity.bitmap != null) {
			Intent intent = new Intent(IndexActivity.this, PublicityActivity.class);
			startActivity(intent);
			finish();
		} else {
			SharedPreferences share = getSharedPreferences("isFirstLand", MODE_PRIVATE);
			// Defaults to true, so the guide shows until GuideActivity's start button stores false
			// under the same key.
			boolean bool = share.getBoolean("ver100", true);
			if (bool) {
				Intent intent = new Intent(IndexActivity.this, GuideActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(IndexActivity.this, FragmentControlActivity.class);
				startActivity(intent);
				finish();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		JPushInterface.onPause(this);
	}

	@Override
	protected void initPageView() {
		AbsInitApplication.isDebug = Constant.isDebug;
		AbsInitApplication.CACHE_PATH = Constant.cachePath;
		/** 集成talkingdata分析数据统计 **/
		TCAgent.init(this);
		/** 集成极光推送 **/
		JPushInterface.init(getApplicationContext());
		Set<String> tags = new LinkedHashSet<String>();
		tags.add("app");
		tags.add("android");
		// Registers this device under the tags "app" and "android"; the callback ignores the
		// result.
		JPushInterface.setTags(this, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
			}
		});
		// Chooses image size suffixes by screen width: 480 or less gives the small set, 481 to 800
		// the middle set, and 1000 or more the large set. Widths from 801 to 999 match no branch,
		// so the Constant values keep whatever they already held.
		if (mDisplayMetrics.widthPixels <= 480) {
			Constant.TOPBANNER_SIZE = "_480";
			Constant.BANNER_SIZE = "_480";
			Constant.MIAO_TOP_SIZE = "_160";
			Constant.MIAO_QG_SIZE = "_160";
			Constant.PRODUCTLIST_GRID_SIZE = "_160";
			Constant.PRODUCTDETAILS_SIZE = "_360";
			Constant.MYCOUPON_SIZE = "_160";
			Constant.PINGLUN_SIZE = "_40";
		} else if (mDisplayMetrics.widthPixels <= 800) {
			Constant.TOPBANNER_SIZE = "_720";
			Constant.BANNER_SIZE = "_720";
			Constant.MIAO_TOP_SIZE = "_200";
			Constant.MIAO_QG_SIZE = "_200";
			Constant.PRODUCTLIST_GRID_SIZE = "_200";
			Constant.PRODUCTDETAILS_SIZE = "_430";
			Constant.MYCOUPON_SIZE = "_220";
			Constant.PINGLUN_SIZE = "_60";
		} else if (mDisplayMetrics.widthPixels >= 1000) {
			Constant.TOPBANNER_SIZE = "_1080";
			Constant.BANNER_SIZE = "_1080";
			Constant.MIAO_TOP_SIZE = "_240";
			Constant.MIAO_QG_SIZE = "_240";
			Constant.PRODUCTLIST_GRID_SIZE = "_240";
			Constant.PRODUCTDETAILS_SIZE = "_640";
			Constant.MYCOUPON_SIZE = "_260";
			Constant.PINGLUN_SIZE = "_80";
		}
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_index;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		initConfig();
		// Recorded before the requests so that RunnableTime can measure how long the version check
		// took.
		time1 = System.currentTimeMillis();
		verCheck();
		getPic();
		// Reads the image that an earlier download saved to welcome.png. The image fetched in this
		// run is only written to disk, for a later launch.
		PublicityActivity.bitmap = QiwuUtils.loadSDImage("welcome.png",Constant.cachePath);
	}

	/**
	 * 初始化数据
	 * @Title: initConfig 
	 * @return void
	 */
	private void initConfig() {
		// Screen size is sent as width*height, for example "720*1280".
		HeaderCommonHelper.setScreenSize(this, mDisplayMetrics.widthPixels + "*" + mDisplayMetrics.heightPixels);
		HeaderCommonHelper.setUdid(this, GetPhoneState.readTelephoneSerialNum(this));
		HeaderCommonHelper.setMacAddress(this,GetPhoneState.getLocalMacAddress(this));
		HeaderCommonHelper.setCarrier(this, GetPhoneState.getCarrier(this));
		HeaderCommonHelper.setModel(this, GetPhoneState.getModel());
		HeaderCommonHelper.setPushId(this, JPushInterface.getRegistrationID(this));

		// The cache directory is created only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(AbsInitApplication.CACHE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	public void getApkSuccess(final VersionBean bean) {
		if (bean == null) {// 如果返回数据有问题
			setUpdate("0");
			RunnableTime();
			return;
		}
		// A reply without data or version info is treated like no update: it stores flag "0" and
		// continues after the splash delay.
		if (bean.getData() == null || bean.getData().getVersionInfo() == null) {
			setUpdate("0");
			RunnableTime();
			return;
		}

		if ("1".equals(bean.getData().getVersionInfo().getIsNeedUpdate())) {
			// Update type "1" is a forced update: the dialog offers only the upgrade button. With
			// no mounted storage, showDialogFinish is shown instead and RunnableTime is not
			// called.
			if ("1".equals(bean.getData().getVersionInfo().getUpdateType())) {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					DialogUtils.showDialogNoConfirmClick(this, bean.getData().getVersionInfo().getUpdateMessage(),"立即升级", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,int arg1) {
									toStartService(bean);
								}
							});
				} else {
					DialogUtils.showDialogFinish(this, "SDCard不存在，无法下载新版本");
				}
			} else {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					DialogUtils.showDialogNoClick(this, bean.getData().getVersionInfo().getUpdateMessage(),"立即升级", "狠心放弃", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,int arg1) {
									arg0.dismiss();
									toStartService(bean);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,int arg1) {
									// Flag "1" is stored only when the user declines an optional
									// update.
									setUpdate("1");
									arg0.dismiss();
									RunnableTime();
								}
							});
				} else {
					// An optional update with no mounted storage is skipped without any dialog.
					setUpdate("0");
					RunnableTime();
				}
			}
		} else {// 不需要更新
			setUpdate("0");
			RunnableTime();
		}
	}

	/**
	 * 检测版本
	 * @Title: verCheck 
	 * @return void
	 */
	public void verCheck() {
		HashMap<String, String> nasMap = new HashMap<String, String>();
		nasMap.put("unitType", "1");
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.vercheck_url), nasMap, new VersionBean(),
				new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object object) {
						getApkSuccess((VersionBean) object);
					}
				}, new CommonNetHelper.DataFailListener() {

					@Override
					public void datafail(ErrorInfo error) {
						// On request failure the splash continues without storing an update flag.
						RunnableTime();
					}
				}, false);
		netHelper.setShowErrDialog(false);
		requestNetData(netHelper);
	}

	/**
	 * 获取启动页图片
	 * @Title: getPic 
	 * @return void
	 */
	public void getPic() {
		HashMap<String, String> nasMap = new HashMap<String, String>();
		CommonNetHelper netHelper = new CommonNetHelper(this, getString(R.string.welcomePic_url), nasMap,new WelComePicBean(), new CommonNetHelper.SuccessListener() {
					@Override
					public void success(Object object) {
						getLoadPic((WelComePicBean) object);
					}
				}, new CommonNetHelper.DataFailListener() {

					// A failed image request is ignored; navigation depends only on the version
					// check.
					@Override
					public void datafail(ErrorInfo error) {
					}
				}, false);
		netHelper.setShowErrDialog(false);
		requestNetData(netHelper);
	}

	/**
	 * 根据分辨率加载不同的图片地址
	 * @Title: getLoadPic 
	 * @param bean
	 * @return void
	 */
	public void getLoadPic(WelComePicBean bean) {
		if ("success".equals(bean.getResult())) {
			if (bean.getData() != null) {
				{
					if (bean.getData().getWelcomePic() != null) {
						// Picks the image variant by screen size. 480x800 gives size800, 480x854
						// gives size854, and 720x1280 or 480x960 gives size1280. Any width above
						// 720 gives size1920, and a width up to 720 with a height above 1280, for
						// example 720x1440, gives size960.
						if (mDisplayMetrics.widthPixels <= 480 && mDisplayMetrics.heightPixels <= 800) {
							imgUrl = bean.getData().getWelcomePic().getSize800();
						} else if (mDisplayMetrics.widthPixels <= 480 && mDisplayMetrics.heightPixels <= 854) {
							imgUrl = bean.getData().getWelcomePic().getSize854();
						} else if (mDisplayMetrics.widthPixels <= 720 && mDisplayMetrics.heightPixels <= 1280) {
							imgUrl = bean.getData().getWelcomePic().getSize1280();
						} else if (mDisplayMetrics.widthPixels > 720) {
							imgUrl = bean.getData().getWelcomePic().getSize1920();
						} else {
							imgUrl = bean.getData().getWelcomePic().getSize960();
						}
					}
				}
			}
		}
		// If the result is not "success" or the picture is missing, imgUrl keeps its earlier value
		// (initially empty) and nothing is downloaded.
		if (imgUrl != null && !"".equals(imgUrl)) {
			isDisplay = true;
			// The download runs off the main thread. If it throws, bitmap keeps its previous
			// value, and that value is what gets saved.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						bitmap = QiwuUtils.getBitmapFromUrl(imgUrl);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					QiwuUtils.saveImageToSD(bitmap, Constant.cachePath,"welcome.png");
				}
			}).start();
		}
	}

	/**
	 * 启动服务进行下载安装包
	 * @Title: toStartService 
	 * @param bean
	 * @return void
	 */
	private void toStartService(VersionBean bean) {
		// Only http or https URLs start the download service, and the splash then continues while
		// the service runs.
		if (URLUtil.isNetworkUrl(bean.getData().getVersionInfo().getUpdateUrl())) {
			Intent intent = new Intent();
			intent.setClass(this, SoftwareService.class);
			intent.putExtra("url", bean.getData().getVersionInfo().getUpdateUrl());
			startService(intent);
			RunnableTime();
		} else {
			DialogUtils.showDialogNoConfirmClick(this, "网络路径不正确",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							RunnableTime();
						}
					});
		}
	}

	/**
	 * Waits a full 2000 ms when less than 2 seconds have passed since time1. For example, a reply
	 * after 500 ms leads to navigation about 2500 ms after start. The message goes through
	 * handler, so toStartActivity runs on the main thread.
	 */
	private void RunnableTime() {
		final long time2 = System.currentTimeMillis();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (Math.abs(time2 - time1) < 2000) {// 2秒启动页时间
						Thread.sleep(2000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();

	}

	/**
	 * Stores "0" or "1" under "isUpdate" in the "ver" preferences.
	 */
	private void setUpdate(String isUpdate) {
		SharedPreferences sp = getSharedPreferences("ver", MODE_PRIVATE);
		sp.edit().putString("isUpdate", isUpdate).commit();
	}

	@Override
	protected void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}
}
