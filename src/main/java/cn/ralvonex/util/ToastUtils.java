package cn.ralvonex.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cn.ralvonex.bbs.R;

/**
 * Reuses one toast per application context, so quick messages replace the shown text instead of
 * queuing. A new application context gets a new toast.
 */
final class ToastUtils {
    private static Toast toast = null;

    private static Context context = null;

    public static void showToast(final Context context, final int messageId) {
        // Application contexts are compared by identity. The last application context and its toast
        // are held in static fields until another application context replaces them.
        if (ToastUtils.context == context.getApplicationContext()) {
            toast.setText(context.getString(messageId));
        } else {
            ToastUtils.context = context.getApplicationContext();
            toast = Toast.makeText(ToastUtils.context, context.getString(messageId), Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(final Context context, final String message) {
        if (ToastUtils.context == context.getApplicationContext()) {
            toast.setText(message);
        } else {
            ToastUtils.context = context.getApplicationContext();
            toast = Toast.makeText(ToastUtils.context, message, Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(final Context context, final Object... args) {
        if (ToastUtils.context == context.getApplicationContext()) {
            toast.setText(context.getString(R.string.composewordcountremind, args));
        } else {
            ToastUtils.context = context.getApplicationContext();
            toast = Toast.makeText(ToastUtils.context, context.getString(R.string.composewordcountremind, args),
                    Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
