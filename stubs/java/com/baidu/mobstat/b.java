package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's statistics calls (page start in onResume, page end in
 * onPause). The SDK is not served here; these calls record and send nothing.
 */
public final class b {

    private b() {
    }

    /** Page start, called from onResume. Does nothing. */
    public static void a(Context context) {
    }

    /** Page end, called from onPause. Does nothing. */
    public static void b(Context context) {
    }
}
