/*
 * Parses a decimal int and gives 0 for null, empty or unparsable text, so "12" gives 12 and "1x"
 * gives 0.
 */
package cn.ralvonex.util;

/**
 * 数字工具类
 */
public final class NumberUtils {

    public static int parseIntSafely(String str) {
        int ret = 0;
        if (StringUtils.isNotEmpty(str)) {
            try {
                ret = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
