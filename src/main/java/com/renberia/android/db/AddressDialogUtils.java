/*
 * Province, city and district picker dialog. Its data is a JSON array that a lazily created
 * singleton loads once from a raw resource. showAddressPicker fills three linked NumberPickers,
 * starting from the ids already in the given WheelBean: changing the province refills cities and
 * districts, and changing the city refills districts. cities and areas always rebuild the current
 * sub-array from the pickers' positions. On confirm, the chosen ids and names are written into the
 * same WheelBean, which is then passed to the callback.
 */
package com.renberia.android.db;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.renberia.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 省市区选择框，数据来自 res/raw/addr：省份数组 {id,name,cities:[{id,name,areas:[{id,name}]}]}
 */
public class AddressDialogUtils {
	/**
	 * Created by the first getInstance call and kept in a static field, so the JSON is parsed only
	 * once per process.
	 */
	private static AddressDialogUtils instance;
	private JSONArray provinces;

	public interface AddressResult {
		void result(WheelBean bean);
	}

	/**
	 * Synchronized, so two threads can't both see null and each parse the resource.
	 */
	public static synchronized AddressDialogUtils getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the singleton keeps no activity alive.
			instance = new AddressDialogUtils(context.getApplicationContext());
		}
		return instance;
	}

	private AddressDialogUtils(Context context) {
		try {
			InputStream in = context.getResources().openRawResource(R.raw.addr);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the stream into memory in 4096-byte chunks, then decodes the whole buffer as
			// UTF-8. Decoding each chunk separately could split a multi-byte character at a chunk
			// boundary.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			provinces = new JSONArray(out.toString("UTF-8"));
		} catch (Exception e) {
			// Any read or parse failure becomes an IllegalStateException. The constructor then
			// never returns, so instance stays null and the next getInstance call tries again.
			throw new IllegalStateException(e);
		}
	}

	/** 打开选择框，从 bean 里已选的地区开始；点确定把所选写回 bean 并回调 */
	public void showAddressPicker(final AddressResult addressResult, final WheelBean bean, Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.address_dialog_layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The view ids year, month and day are used here for province, city and district.
		final NumberPicker provincePicker = (NumberPicker) dialog.findViewById(R.id.year);
		final NumberPicker cityPicker = (NumberPicker) dialog.findViewById(R.id.month);
		final NumberPicker areaPicker = (NumberPicker) dialog.findViewById(R.id.day);
		// Blocking focus on the pickers' inner text fields keeps the keyboard from opening, so
		// values change only by scrolling.
		provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		areaPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// The order matters: the city list depends on the province picker's value, and the
		// district list depends on both. For example, if bean.cityId is not one of the chosen
		// province's cities, the city picker falls back to index 0.
		fill(provincePicker, provinces, bean.provinceId);
		fill(cityPicker, cities(provincePicker), bean.cityId);
		fill(areaPicker, areas(provincePicker, cityPicker), bean.areaId);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A new province makes the old city and district meaningless, so both are refilled
				// with null, which selects each list's first entry.
				fill(cityPicker, cities(provincePicker), null);
				fill(areaPicker, areas(provincePicker, cityPicker), null);
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fill(areaPicker, areas(provincePicker, cityPicker), null);
			}
		});

		dialog.findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the objects at the pickers' current indexes. The city and district arrays
				// are rebuilt from the current province and city, so they match what is on screen.
				JSONObject province = provinces.optJSONObject(provincePicker.getValue());
				JSONObject city = cities(provincePicker).optJSONObject(cityPicker.getValue());
				JSONObject area = areas(provincePicker, cityPicker).optJSONObject(areaPicker.getValue());
				bean.provinceId = province.optString("id");
				bean.provinceName = province.optString("name");
				bean.cityId = city.optString("id");
				bean.cityName = city.optString("name");
				bean.areaId = area.optString("id");
				bean.areaName = area.optString("name");
				dialog.dismiss();
				// The dialog closes before the callback runs, and the callback gets the same bean
				// object that was passed in, now updated.
				addressResult.result(bean);
			}
		});
		dialog.show();
	}

	private JSONArray cities(NumberPicker provincePicker) {
		return provinces.optJSONObject(provincePicker.getValue()).optJSONArray("cities");
	}

	private JSONArray areas(NumberPicker provincePicker, NumberPicker cityPicker) {
		return cities(provincePicker).optJSONObject(cityPicker.getValue()).optJSONArray("areas");
	}

	/** 把一级地区的名字放进滚轮，选中 id 为 selId 的一项，没有则选第一项 */
	private void fill(NumberPicker picker, JSONArray list, String selId) {
		// A null selId matches nothing, because equals(null) is false, so sel stays 0. If several
		// entries share the id, the last one wins.
		String[] names = new String[list.length()];
		int sel = 0;
		for (int i = 0; i < names.length; i++) {
			names[i] = list.optJSONObject(i).optString("name");
			if (list.optJSONObject(i).optString("id").equals(selId)) {
				sel = i;
			}
		}
		// Displayed values are cleared before the range changes, so the picker never holds an old
		// names array that is shorter than its new range. Such an array can throw
		// ArrayIndexOutOfBoundsException when the picker redraws.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// An empty list would give a max of -1, which NumberPicker rejects with
		// IllegalArgumentException, so every level needs at least one entry.
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(sel);
		// Wrapping is turned off after the range is set. For example, with 3 names the wheel stops
		// at indexes 0 and 2 instead of cycling around.
		picker.setWrapSelectorWheel(false);
	}
}
