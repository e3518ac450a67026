package com.renberia.android.activity;

/**
 * 活动产品列表
 */
public class ActProductListActivity {
}
