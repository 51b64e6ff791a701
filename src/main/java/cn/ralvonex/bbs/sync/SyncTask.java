/*
 * Moves guest data to the signed-in user, then syncs modules and collections, in that order, on a
 * background thread. The remembered flag is true while the steps run and is reset to false in
 * finally. A failing step skips all later ones, and its exception is dropped.
 */
package cn.ralvonex.bbs.sync;

import android.content.Context;

import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.data.ForumHistoryManager;
import cn.ralvonex.bbs.data.ModuleSyncHelper;
import cn.ralvonex.bbs.offline.CollectSync;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.model.UserAccount;

final class SyncTask implements Runnable {
    private final UserAccount settings;
    private final Context context;

    SyncTask(final Context context, final UserAccount user) {
        this.context = context;
        settings = user;
    }

    @Override
    public void run() {
        LoginSession session = new AppConfigStore(context);
        session.setRemembered(true);
        try {
            ForumHistoryManager.moveGuestDataToUser(context, settings.getUserId());
            ModuleSyncHelper.syncModules(context, settings);
            CollectSync.claimOrphans(context, settings.getUserId());
            CollectSync.syncCollects(context, settings);
        } catch (Exception e) {
        } finally {
            session.setRemembered(false);
        }
    }
}
