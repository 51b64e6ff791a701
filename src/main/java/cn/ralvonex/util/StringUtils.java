package cn.ralvonex.util;

/**
 * 字符串工具类
 * 
 */
public final class StringUtils {
	
	/**
	 * 
	 * @param str  验证的字符串
	 * @return  字符串是否为 {@code null} 或者  {@code ""}, 返回 true
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
	
	/**
	 * 
	 * @param str	要验证的字符串
	 * @return 	{@link #isEmpty(CharSequence)}.
	 */
	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/**
	 * 
	 *	验证字符串是否为{@code null}, 空,或者 仅仅是空格
	 * @param str	要验证的字符串
	 * @see Character#isWhitespace(char)
	 * @return 字符串是否为{@code null}, 空,或者 仅仅是空格
	 */
	public static boolean isBlank(CharSequence str) {
		
		if (str == null || str.length() == 0) {
			
			return true;
			
		}
			
		for (int i = 0; i < str.length(); i++) {
			// 遍历找到非空字符串
			if (Character.isWhitespace(str.charAt(i)) == false) {
					
				return false;
				
			}
		}
		
		return true;
		
	}
	
	/**
	 * 
	 * @param str	要验证的字符串
	 * @return 非空白字符的个数
	 */
	public static int countNonWhitespace(CharSequence str) {
		
		if (str == null) {
			
			return 0;
			
		}
		
		int len = str.length();
		
		if (len == 0) {
			
			return 0;
		
		}
		
		int count = 0;
		
		for (int i = 0; i < len; ++i) {
			
			if (Character.isWhitespace(str.charAt(i)) == false) {
				
				count++;
				
			}
			
		}
		return count;
		
	}
	

}
