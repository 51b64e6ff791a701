/*
 * Image display options, each tied to a string equal to its own name, with parse for turning
 * stored text back into a mode.
 */
package cn.ralvonex.setting;

import android.text.TextUtils;

/** 
 * @description:图片的显示方式
 */
public enum ImageMode {
	SMALL("SMALL"), BIG("BIG"), AUTO("AUTO"), NONE("NONE"), WIFI("WIFI"), WIFIBIG("WIFIBIG"), WIFISMALL("WIFISMALL"), 
	MNET("MNET");

	private final String value;

	ImageMode(String value) {
		this.value = value;
	}

	/**
	 * Matching is case-sensitive. Null or empty input throws IllegalArgumentException, while any
	 * other unknown string, such as lowercase "big", falls back to NONE.
	 */
	public static ImageMode parse(String value) {
		if (TextUtils.isEmpty(value))
			throw new IllegalArgumentException();

		if (value.equals(SMALL.value)) {
			return SMALL;
		} else if (value.equals(BIG.value)) {
			return BIG;
		} else if (value.equals(AUTO.value)) {
			return AUTO;
		} else if (value.equals(NONE.value)) {
			return NONE;
		} else if (value.equals(WIFI.value)) {
			return WIFI;
		}
        else if (value.equals(MNET.value)) {
            return MNET;
        }
        else if (value.equals(WIFIBIG.value)) {
            return WIFIBIG;
        }
        else if (value.equals(WIFISMALL.value)) {
            return WIFISMALL;
        }
		
		return NONE;
	}
	
	/**
	 * Returns the exact string that parse accepts for this constant, so passing getValue's result
	 * to parse gives back the same constant.
	 */
	public final String getValue() {
		return value;
	}
	
}
