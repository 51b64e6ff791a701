/*
 * Network proxy choices, matched by name without regard to case.
 */
package cn.ralvonex.setting;

import android.text.TextUtils;

/** 
 * @description:网络代理
 */
public enum NetworkProxy {
	NONE("NONE"), CMWAP("CMWAP"), UNIWAP("UNIWAP"), CTWAP("CTWAP"), DRIECT("DRIECT");
	private final String value;
	
	NetworkProxy(String value) {
		this.value = value;
	}
	
	public static NetworkProxy parse(String value) {
        // Null, empty, "none" in any case and unknown names all map to NONE. Otherwise the nested
        // conditionals test CMWAP, UNIWAP, CTWAP and DRIECT in turn, so "cmwap" yields CMWAP.
        return !TextUtils.isEmpty(value) && !value.equalsIgnoreCase(NONE.value) ?
                value.equalsIgnoreCase(CMWAP.value) ?
                        CMWAP :
                        value.equalsIgnoreCase(UNIWAP.value) ?
                                UNIWAP :
                                value.equalsIgnoreCase(CTWAP.value) ?
                                        CTWAP :
                                        value.equalsIgnoreCase(DRIECT.value) ?
                                                DRIECT :
                                                NetworkProxy.NONE :
                NetworkProxy.NONE;
		
	}
}
