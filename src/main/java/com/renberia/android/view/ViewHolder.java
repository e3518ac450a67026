/*
 * Holds one static helper that caches a row's child views. It takes over the row's tag for the
 * cache, so nothing else may be stored in that tag.
 */
package com.renberia.android.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行控件缓存：查找结果存放在行视图 tag 中的 SparseArray 里，复用的行不再重复 findViewById。
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View row, int id) {
		// A tag of any other type makes this cast throw ClassCastException.
		SparseArray<View> views = (SparseArray<View>) row.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			row.setTag(views);
		}
		View child = views.get(id);
		// An id that findViewById cannot find is stored as null, so it is looked up again on the
		// next call.
		if (child == null) {
			child = row.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
