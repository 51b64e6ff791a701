/*
 * Builds request addresses from one server root and hands out fixed storage folder names. One
 * instance is kept per application context, which it needs only to read the default address
 * resource. The base, API and photo addresses are worked out again on each call from the live
 * settings object, so a server_url applied through AppSession.saveSetting takes effect without a
 * new instance.
 */
package cn.ralvonex.app;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvonex.bbs.R;

import java.util.Collections;
import java.util.Map;

/**
 * Server addresses and storage folders. The server is the server_url setting, or the
 * default_server_url resource while none is saved.
 */
public final class ServerConfig {
    private static final String APP_FOLDER = "ralvonex";
    private static ServerConfig instance;
    private final Context context;

    private ServerConfig(final Context context) {
        this.context = context;
    }

    public static synchronized ServerConfig getInstance(final Context context) {
        // A different application context replaces the instance, and storing the application
        // context rather than the caller's keeps no activity alive.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ServerConfig(context.getApplicationContext());
        }
        return instance;
    }

    /** No extra request headers. */
    public static Map<String, String> getHeaders(final Context context) {
        return Collections.emptyMap();
    }

    private String getServer() {
        final BaseSettings settings = AppSession.getSession();
        // Before AppSession.init the session is null, and an empty saved value counts as none;
        // both give the resource. A root R/ makes getApiUrl return R/api/.
        final String server = settings == null ? null : settings.serverUrl;
        return TextUtils.isEmpty(server) ? context.getString(R.string.default_server_url) : server;
    }

    public String getBaseUrl() {
        return getServer() + "v/";
    }

    public String getApiUrl() {
        return getServer() + "api/";
    }

    public String getPhotoUrl() {
        return getServer() + "photo/upload?app=bbs";
    }

    /** Pictures and files stay in the app's own storage; the cache database too. */
    public boolean isUseExternalStorage() {
        return false;
    }

    public boolean isInternalStorage() {
        // isUseExternalStorage is fixed at false, so this is always true.
        return !isUseExternalStorage();
    }

    /** The app's folder on external storage (logs, offline data, downloads). */
    public String getAppFolder() {
        return APP_FOLDER;
    }

    /**
     * This and the next three getters return the same name as getAppFolder.
     */
    public String getAppFolderName() {
        return APP_FOLDER;
    }

    public String getAppDirName() {
        return APP_FOLDER;
    }

    public String getCacheFolder() {
        return APP_FOLDER;
    }

    public String getRootDirName() {
        return APP_FOLDER;
    }

    public String getPictureDirName() {
        return "pictures";
    }

    public String getExternalAppDirName() {
        return "cache";
    }

    public String getFilesDirName() {
        return "files";
    }

    public String getHistoryDirName() {
        return "history";
    }

    public String getDataDirName() {
        return "data";
    }

    public String getImageDirName() {
        return "images";
    }

    public String getCachedPictureDirName() {
        return "picturecache";
    }
}
