/*
 * Mutable holder for a region choice. AddressDialogUtils reads its ids as the starting selection
 * and overwrites all six fields on confirm.
 */
package com.renberia.android.db;

/** 地区选择的结果：省、市、区的编号和名称 */
public class WheelBean {
	public String provinceId;
	public String provinceName;
	public String cityId;
	public String cityName;
	public String areaId;
	public String areaName;
}
