/*
 * Application entry point that initializes AppSession with ReaderSettings, keeps a static
 * reference for getInstance, and installs a crash handler; getInstance returns null until onCreate
 * has run.
 */
package cn.ralvonex.bbs;

import android.app.Application;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.misc.CrashHandler;
import cn.ralvonex.bbs.settings.ReaderSettings;

public class MiniApplication extends Application {

    private static MiniApplication instance = null;

    public static MiniApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // set AppSession
        AppSession.init(getApplicationContext(), ReaderSettings.class);
        instance = this;
        new CrashHandler(getApplicationContext());
    }
}
