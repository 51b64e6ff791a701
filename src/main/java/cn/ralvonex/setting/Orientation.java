/*
 * Screen orientation options stored as lowercase strings. parse compares case-sensitively, so
 * null, empty, or anything other than the exact lowercase names, such as "Portrait", yields AUTO.
 */
package cn.ralvonex.setting;

import android.text.TextUtils;

/** 
 * @description: 屏幕方向的选项
 */
public enum Orientation {
	AUTO("auto"), PORTRAIT("portrait"), LANDSCAPE("landscape");
	private final String value;
	
	Orientation(String value) {
		this.value = value;
	}
	
	public static Orientation parse(String value) {
		if (TextUtils.isEmpty(value)) {
			return AUTO;
		}
		if (value.equals(AUTO.value)) {
			return AUTO;
		}
		else if (value.equals(PORTRAIT.value)) {
			return PORTRAIT;
		}
		else if (value.equals(LANDSCAPE.value)) {
			return LANDSCAPE;
		}
		
		return AUTO;
	}
	
	/**
	 * Gives the lowercase string that parse expects.
	 */
	public final String getValue() {
		return value;
	}
}
