/*
 * Builds an AppInfo once and caches it in a static reference with double-checked locking. Every
 * later call returns that same object, whatever context it is given.
 */
package cn.ralvonex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicReference;

public final class AppInfoProvider {

	private static AtomicReference appInfoRef = new AtomicReference();

	public static AppInfo getAppInfo(final Context context) {
		AppInfo appInfo = (AppInfo) appInfoRef.get();
		if (appInfo == null) {
			synchronized (appInfoRef) {
				appInfo = (AppInfo) appInfoRef.get();
				if (appInfo == null) {
					appInfo = loadAppInfo(context);
					appInfoRef.set(appInfo);
				}
			}
		}
		return appInfo;
	}

	/**
	 * If the package lookup fails, the version fields keep their defaults (null and 0), but the
	 * screen size is still filled in.
	 */
	private static AppInfo loadAppInfo(final Context context) {

        final AppInfo appInfo = new AppInfo();
        // version info
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appInfo.packageName = packageInfo.packageName;
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.versionName = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
        }

        // screen resolution height may be larger than width
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight();
        // Stores the shorter side as the width, so orientation does not matter: a 1920 by 1080
        // display gives width 1080 and height 1920, and equal sides take the else branch with the
        // same result.
        if (screenWidth < screenHeight) {
            appInfo.screenWidth = screenWidth;
            appInfo.screenHeight = screenHeight;
        } else {
            appInfo.screenWidth = screenHeight;
            appInfo.screenHeight = screenWidth;
        }
        return appInfo;
    }
}
