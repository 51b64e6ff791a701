package cn.ralvonex.bbs.misc;

import android.content.Context;

import cn.ralvonex.bbs.R;

/**
 * Star sign of a birthday. The names are the string array zodiac, in the order of the signs from
 * Aquarius (from 20 January) to Capricorn (from 22 December).
 */
public final class ConstellationHelper {

    /** The day of each month (January first) on which the sign at the same index begins. */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * month is 1 to 12. A day before the month's start day belongs to the previous sign.
     */
    public static String getConstellation(Context context, int month, int day) {
        int index = day < START_DAYS[month - 1] ? (month + 10) % 12 : month - 1;
        return context.getResources().getStringArray(R.array.zodiac)[index];
    }
}
