/*
 * Splash screen that shows the static bitmap if one has been set, or the bundled start_pic, and
 * opens the next screen after about three seconds. A background thread sleeps and then posts
 * message 1 to handler. The handler reads ver100 from the isFirstLand preferences and starts
 * GuideActivity when the flag is missing or true, or FragmentControlActivity otherwise, finishing
 * the splash in both cases. isDestroy, set in onDestroy, stops a late message from starting
 * anything.
 */
package com.renberia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;

/**
 * 启动画面
 * 
 * @category 启动画面
 * 
 */
public class PublicityActivity extends QiwuBaseActivity {

	private ImageView publicityImage;
	public static Bitmap bitmap = null;
	boolean isDestroy = false;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isDestroy) {
				if (msg.what == 1) {
					SharedPreferences sp_isFirstLand = getSharedPreferences("isFirstLand", Context.MODE_PRIVATE);
					if (sp_isFirstLand.getBoolean("ver100", true)) {
						Intent intent = new Intent(PublicityActivity.this, GuideActivity.class);
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(PublicityActivity.this, FragmentControlActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}

	};

	@Override
	protected void initPageView() {
		publicityImage = (ImageView) findViewById(R.id.start_img);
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
		RunnableTime();
		if (bitmap != null) {
			publicityImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		} else {
			publicityImage.setBackgroundResource(R.drawable.start_pic);
		}
	}

	private void RunnableTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// An interrupted sleep still sends the message, only earlier.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}
}
