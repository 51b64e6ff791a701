/*
 * Day, night or automatic theme, stored as lowercase strings. parse defaults to DAY, not AUTO, for
 * null, empty or unknown text, and matching is case-sensitive.
 */
package cn.ralvonex.setting;

import android.text.TextUtils;

/**
 * @description:表示主题是白天模式还是夜间模式
 */
public enum ThemeMode {
	AUTO("auto"), DAY("day"), NIGHT("night");
	
	private final String value;
	
	ThemeMode(String value) {
		this.value = value;
	}
	
	public static ThemeMode parse(String value) {
		if (TextUtils.isEmpty(value)) {
			return DAY;
		}
		if (value.equals(AUTO.value)) {
			return AUTO;
		}
		if (value.equals(DAY.value)) {
			return DAY;
		}
		if (value.equals(NIGHT.value)) {
			return NIGHT;
		}
		
		return DAY;
	}
	
	/**
	 * Returns the lowercase form that parse recognizes.
	 */
	public final String getValue() {
		return value;
	}
}
