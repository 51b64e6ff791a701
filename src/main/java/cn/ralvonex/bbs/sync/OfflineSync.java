/*
 * Starts account sync after login. syncAll first saves the user as a Contact through UserDao, and
 * startSync records the user in the session store and launches SyncTask on a new thread.
 * syncWithCleanup also launches CacheCleanupTask in parallel, and neither thread is awaited.
 */
package cn.ralvonex.bbs.sync;

import android.content.Context;

import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.model.Contact;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.data.UserDao;
import cn.ralvonex.session.SessionManager;

/**
 * 同步工具类。
 */
public final class OfflineSync {
    /**
     * 保存用户信息并触发同步的线程。
     */
    public static void syncAll(final Context context, final UserAccount user) {
        Contact contact = new Contact();
        contact.setName(user.getUserName());
        contact.setAccount(user);
        UserDao.saveUser(context, contact);
        startSync(context, user);
    }

    public static void startSync(final Context context, final UserAccount user) {
        SessionManager.setUser(new AppConfigStore(context), user);
        new Thread(new SyncTask(context, user)).start();
    }

    /**
     * 触发同步的线程，同时另起线程执行清理工作。
     */
    public static void syncWithCleanup(final Context context, final UserAccount user) {
        startSync(context, user);
        new Thread(new CacheCleanupTask(context)).start();
    }
}
