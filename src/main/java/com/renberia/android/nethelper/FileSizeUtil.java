/*
 * Sums the bytes of a file or, recursively, of everything under a directory, then scales by type;
 * any type other than 2, 3 or 4 returns bytes.
 */
package com.renberia.android.nethelper;

import java.io.File;

public class FileSizeUtil {
	/**
	 * 文件或文件夹的大小，type：1 B，2 KB，3 MB，4 GB；路径不存在为 0
	 */
	public static double getFileOrFilesSize(String path, int type) {
		double size = getSize(new File(path));
		switch (type) {
		case 2:
			return size / 1024;
		case 3:
			return size / (1024 * 1024);
		case 4:
			return size / (1024 * 1024 * 1024);
		default:
			return size;
		}
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		// A plain file or a missing path lists as null; length then gives its size, or 0 if
		// missing.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}
}
