/*
 * Factory for image loaders. Each call returns a new BitmapUtils for the given context, and every
 * loader shares the same disk cache directory.
 */
package com.renberia.android.bitmap;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;

/**
 * 图片加载工具，磁盘缓存在 SD 卡根目录的 qiwu.0 下（设置页按这个路径算缓存大小）。
 */
public class YKuBitmapUtils {
	public static BitmapUtils create(Context context) {
		return new BitmapUtils(context, Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "qiwu.0");
	}
}
