/*
 * Package, version and screen values that AppInfoProvider fills in; only the version fields have
 * public getters.
 */
package cn.ralvonex.util;

public final class AppInfo {

    String packageName;

    int versionCode;

    String versionName;

    int screenWidth;

    int screenHeight;

    public final int getVersionCode() {
        return versionCode;
    }

    public final String getVersionName() {
        return versionName;
    }

}
