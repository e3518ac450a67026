/*
 * Hosts one AppNewsFragment in the fragmentContainer view of the coupon layout. process adds the
 * fragment and commits when the field is still null, and otherwise commits a show of the fragment
 * it already holds.
 */
package com.renberia.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renberia.android.R;
import com.renberia.android.base.QiwuBaseActivity;
import com.renberia.android.fragment.AppNewsFragment;

public class NewsActivity extends QiwuBaseActivity {
	private AppNewsFragment fragment;
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_coupon;
	}

	@Override
	protected void initPageView() {
		
	}

	@Override
	protected void initPageViewListener() {
		
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft= fragmentManager.beginTransaction();
		if(fragment == null){
			fragment = new AppNewsFragment(this);
			//动态添加Fragment
			ft.add(R.id.fragmentContainer, fragment);
			ft.commit();
		}else{
        	ft.show(fragment);
        	ft.commit();
        }
	}
}
