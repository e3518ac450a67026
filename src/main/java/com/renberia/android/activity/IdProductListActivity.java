/*
 * Supplies empty hooks for the base activity: the layout ID is 0, and view setup, listener setup
 * and processing do nothing.
 */
package com.renberia.android.activity;

import android.os.Bundle;

import com.renberia.android.base.QiwuBaseActivity;

public class IdProductListActivity extends QiwuBaseActivity{

	@Override
	protected int initPageLayoutID() {
		return 0;
	}

	@Override
	protected void initPageView() {
		
	}

	@Override
	protected void initPageViewListener() {
		
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
	}

}
