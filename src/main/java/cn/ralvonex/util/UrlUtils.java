package cn.ralvonex.util;

import java.net.URLEncoder;

/**
 * URL工具类
 * 
 */
public final class UrlUtils {
	
	/**
	 * 将URL按UTF-8编码
	 * 
	 * @param url		将要转换 "UTF-8" 字符集的URL
	 * @see URLEncoder#encode(String, String)
	 * @return  最终转化之后的url
	 */
	public static String urlEncode(String url) {
		
		// The whole string is form-encoded, so spaces become '+' and ':' and '/' are escaped too,
		// e.g. "a b/c" gives "a+b%2Fc". Returns null on failure, including null input.
		String urlEncode = null;
		
		try {
			
			urlEncode = URLEncoder.encode(url, "UTF-8");
			
		} catch (Exception e) {
			
			return null;
			
		}
		
		return urlEncode;
		
	}
	
	

}
