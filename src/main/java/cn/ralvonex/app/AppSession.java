package cn.ralvonex.app;

import android.content.Context;

import cn.ralvonex.config.AppConfig;
import cn.ralvonex.data.ConfigStore;
import cn.ralvonex.setting.AccessMode;
import cn.ralvonex.setting.ClientType;

/**
 * The process's one settings object and the static calls that reach it. init makes it once from
 * the given class and loads the stored settings into it; saveSetting stores a value and applies it.
 */
public abstract class AppSession {

    private static BaseSettings instance;
    /** The application context of the first init. */
    static Context context;

    /**
     * Called at every start of the application and of each activity; only the first call of an
     * application makes the settings object.
     */
    public static synchronized void init(final Context ctx, final Class settingsClass) {
        if (instance != null && context == ctx.getApplicationContext()) {
            return;
        }
        context = ctx.getApplicationContext();
        final BaseSettings settings;
        try {
            settings = (BaseSettings) settingsClass.newInstance();
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
        ConfigStore.loadConfigs(context, settings);
        instance = settings;
    }

    public static void register(final Context ctx, final Class settingsClass) {
        init(ctx, settingsClass);
    }

    /**
     * Without a class no settings object can be made; this keeps the context for later calls.
     */
    public static synchronized void init(final Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }

    /** These return the same object, or null before init. */
    public static AppSession getInstance() {
        return instance;
    }

    public static AppConfig getConfig() {
        return instance;
    }

    public static AppSession getSettings() {
        return instance;
    }

    public static BaseSettings getSession() {
        return instance;
    }

    /**
     * Stores the value under key in the settings table and applies it to the live object.
     */
    public static void saveSetting(final Context ctx, final String key, final String value) {
        ConfigStore.saveConfig(ctx, key, value);
        if (instance != null) {
            instance.setValue(key, value);
        }
    }

    /**
     * The host requests go through, or null for a direct connection: no proxy is set here.
     */
    public static String getProxy(final Context ctx) {
        return null;
    }

    public static String getProxyHost(final Context ctx) {
        return getProxy(ctx);
    }

    /** Without a proxy there is nothing to fall back from. */
    public static void setProxyFallback(final boolean fallback) {
    }

    public abstract boolean isLoggedIn();

    public abstract boolean isAutoLoadEnabled();

    public abstract void setClientType(ClientType clientType);

    public abstract AccessMode getAccessMode();
}
