/*
 * Three access modes with a case-sensitive parser; null, empty or unrecognized text all give AUTO,
 * so parse never fails or returns null.
 */
package cn.ralvonex.setting;

import android.text.TextUtils;

public enum AccessMode {
	AUTO("AUTO"), ALLOW("ALLOW"), CLOSE("CLOSE");
	private final String value;
	
	AccessMode(String value) {
		this.value = value;
	}
	
	public static AccessMode parse(String value) {
		if (TextUtils.isEmpty(value)) {
			return AUTO;
		}
		if (value.equals(ALLOW.value)) {
			return ALLOW;
        } else if (value.equals(AUTO.value)) {
			return AUTO;
        } else if (value.equals(CLOSE.value)) {
			return CLOSE;
		}
		return AUTO;
	}
}
