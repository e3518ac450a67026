/*
 * Holds static helpers for strings, the keyboard, phone checks, money formatting, indicator dots,
 * files and images; AsyncImageLoad fetches through getBitmapFromUrl.
 */
package com.renberia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class QiwuUtils {

	/**
	 * 字符串有内容（非 null、非空）时返回 true
	 */
	public static boolean isNotEmpty(String str) {
		// Whitespace counts as content, so " " returns true.
		return str != null && str.length() > 0;
	}

	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window so it has a token.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
	public static boolean checkPhoneNumber(String phone) {
		// matches tests the whole string, so spaces, dashes or a +86 prefix make it fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 金额保留两位小数，空串或 null 为 "0.00"，不是数字的原样返回 */
	public static String numberFormat(String number) {
		if (!isNotEmpty(number)) {
			return "0.00";
		}
		try {
			// Rounds half up after trimming: "12.345" gives "12.35" and " 5 " gives "5.00"; a
			// blank string such as "  " passes the empty check, trims to nothing and is returned
			// as given.
			return new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * 画一排 num 个点，第 index 个用选中图，每个点 size 像素见方
	 */
	public static Bitmap drawPoint(int num, int index, Context context, int unselRes, int selRes, int size) {
		if (num <= 0 || size <= 0) {
			return null;
		}
		Drawable unsel = context.getResources().getDrawable(unselRes);
		Drawable sel = context.getResources().getDrawable(selRes);
		// num 3 and size 10 give a 30 by 10 bitmap; with index 1 the selected image covers x 10 to
		// 20, and an out-of-range index leaves every dot unselected.
		Bitmap bitmap = Bitmap.createBitmap(num * size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < num; i++) {
			Drawable d = i == index ? sel : unsel;
			d.setBounds(i * size, 0, (i + 1) * size, size);
			d.draw(canvas);
		}
		return bitmap;
	}

	/** 删除目录下的所有文件和文件夹 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children go first so each directory is empty before its delete; the top
				// directory itself stays.
				delAllFile(f.getPath());
			}
			f.delete();
		}
	}

	public static Bitmap loadSDImage(String fileName, String dir) {
		// The name is appended with no separator, so dir must end with one.
		File file = new File(dir + fileName);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static Bitmap getBitmapFromUrl(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		// Blocks on the network, so call it off the main thread; undecodable data gives null
		// rather than an exception.
		InputStream in = conn.getInputStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	public static void saveImageToSD(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
