/*
 * Mutable static values shared by the whole app: a debug flag; the cache directory path, built
 * once from external storage; image size suffixes that are appended directly after image URLs; and
 * the WeChat page mode in WXTYPE, which ShareQiwuActivity sets to 2 or 3.
 */
package com.renberia.android.common;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量。图片尺寸后缀由 IndexActivity 按屏幕宽度改写，拼在图片地址后面。
 */
public class Constant {
	public static boolean isDebug = false;

	/** 缓存目录，以 "/" 结尾 */
	public static String cachePath = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "qiwu" + File.separator + "cache" + File.separator;

	public static String TOPBANNER_SIZE = "_720";
	public static String BANNER_SIZE = "_720";
	public static String MIAO_TOP_SIZE = "_200";
	public static String MIAO_QG_SIZE = "_200";
	public static String PRODUCTLIST_GRID_SIZE = "_200";
	public static String PRODUCTDETAILS_SIZE = "_430";
	public static String MYCOUPON_SIZE = "_220";
	public static String PINGLUN_SIZE = "_60";
	public static String PICSIZE_60 = "_60";

	/** 微信页面的用途：0 LoginFragment 登录，1 LoginActivity 登录，2 分享给好友，3 分享到朋友圈 */
	public static int WXTYPE = 0;
}
