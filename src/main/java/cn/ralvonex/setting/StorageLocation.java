/*
 * Two storage choices parsed case-sensitively from their names; null, empty or unrecognized text
 * falls back to MOBILE, so parse never returns null.
 */
package cn.ralvonex.setting;

import android.text.TextUtils;

public enum StorageLocation {
	MOBILE("MOBILE"), SDCARD("SDCARD");
	private final String value;
	
	StorageLocation(String value) {
		this.value = value;
	}
	
	public static StorageLocation parse(String value) {
		if (TextUtils.isEmpty(value)) {
            return MOBILE;
        } else if (value.equals(MOBILE.value)) {
			return MOBILE;
        } else if (value.equals(SDCARD.value)) {
			return SDCARD;
		}
		return MOBILE;
	}
}
