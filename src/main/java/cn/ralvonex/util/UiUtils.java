/*
 * UI and device helpers: screen size from the activity's current display metrics, a two-button
 * confirm dialog, keyboard hiding, connection checks, and toasts shown through ToastUtils. The
 * toast methods check the calling thread and post to the main looper when needed, so they can be
 * called from any thread.
 */
package cn.ralvonex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.ralvonex.bbs.R;

public final class UiUtils {

	private static DisplayMetrics displayMetrics;

	private static int screenWidth;

	private static int screenHeight;

	private static int reservedD = 0;

	private static int reservedE = 0;

	/**
	 * Reads the metrics on each call and keeps the result in the static fields, so the value
	 * follows rotation, unlike AppInfoProvider's cached, sorted sizes.
	 */
	public static int getScreenHeight(Activity activity) {
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        return screenHeight;
    }

	/**
	 * Both buttons share one listener, which tells them apart by its which argument
	 * (BUTTON_POSITIVE or BUTTON_NEGATIVE); cancelling with back dismisses the dialog without
	 * calling it.
	 */
	public static Dialog showConfirmDialog(final Context context, final DialogInterface.OnClickListener listener) {
		String title = context.getString(R.string.remind);
		String message = context.getString(R.string.closecontentconfirm);
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNegativeButton(R.string.cancel, listener).setPositiveButton(R.string.ok, listener).create();
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	public static void showToast(final Context context, final int messageId) {
		// Off the main thread the toast is posted to the main thread, and this call returns at
		// once.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			ToastUtils.showToast(context, messageId);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(context, messageId);
				}
			});
		}
	}

	public static void hideKeyboard(final Context context, final EditText editText) {
		// A null field does nothing; otherwise the keyboard is hidden from that field's window.
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static void showToast(final Context context, final String message) {
		// Null or empty messages show nothing.
		if (!TextUtils.isEmpty(message)) {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				ToastUtils.showToast(context, message);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(context, message);
					}
				});
			}
		}
	}

	/**
	 * The args fill the R.string.composewordcountremind format inside ToastUtils.
	 */
	public static void showFormattedToast(final Context context, final Object... args) {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			ToastUtils.showToast(context, args);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast(context, args);
				}
			});
		}
	}

	public static boolean isNetworkAvailable(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only asks whether an active network is reported, without the isAvailable check that the
		// two methods below make.
		return cm.getActiveNetworkInfo() != null;
	}

	public static int getScreenWidth(Activity activity) {
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		return screenWidth;
	}

	/**
	 * True only for an available Wi-Fi network; mobile data or no network gives false.
	 */
	public static boolean isWifiConnected(final Context context) {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				connected = true;
			}
		}
		return connected;
	}

	// 0-无网络 1-mobile 2-wifi
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int networkType = 0;
		if (info != null && info.isAvailable()) {
			// Any available type other than Wi-Fi, not only mobile data, yields 1.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = 2;// wifi连接
			} else {
				networkType = 1;// mobile连接
			}
		}
		return networkType;
	}
}
