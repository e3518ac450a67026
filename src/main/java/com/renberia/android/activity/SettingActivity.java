/*
 * Settings screen: initPageView sets the back icon and the title and looks up the rows for editing
 * personal information, logging out, about and follow. initPageViewListener then makes the
 * activity their click listener, so taps on all four rows arrive in onClick.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;

/**
 * 设置
 * 
 */
public class SettingActivity extends QiwuBaseActivity implements
		View.OnClickListener {

	// 编辑个人信息
	private RelativeLayout edit_personal_lay;
	// 退出登录
	private RelativeLayout logout_lay;
	// 关于
	private RelativeLayout about_lay;
	// 关注
	private RelativeLayout focus_lay;

	@Override
	protected int initPageLayoutID() {

		return R.layout.activity_setting;
	}

	@Override
	protected void initPageView() {
		ImageView left_img = (ImageView) findViewById(R.id.left_img);
		left_img.setBackgroundResource(R.drawable.topbar_back);

		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("设置");

		edit_personal_lay = (RelativeLayout) this
				.findViewById(R.id.edit_personal_lay);
		logout_lay = (RelativeLayout) this.findViewById(R.id.logout_lay);
		about_lay = (RelativeLayout) this.findViewById(R.id.about_lay);
		focus_lay = (RelativeLayout) this.findViewById(R.id.focus_lay);

	}

	@Override
	protected void initPageViewListener() {
		// These fields are assigned in initPageView, so that must run before this method or these
		// calls meet null fields.
		edit_personal_lay.setOnClickListener(this);
		logout_lay.setOnClickListener(this);
		about_lay.setOnClickListener(this);
		focus_lay.setOnClickListener(this);

	}

	@Override
	protected void process(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {

	}

}
