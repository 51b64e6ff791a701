/*
 * Syncs the given user's modules when run, using the activity of the MainLoader that created it as
 * the context. MainLoader starts it on a new thread after a successful collect change.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.bbs.data.ModuleSyncHelper;
import cn.ralvonex.model.UserAccount;

final class MainSaveRunnable implements Runnable {
    final MainLoader owner;
    final UserAccount data;

    MainSaveRunnable(MainLoader owner, UserAccount data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        ModuleSyncHelper.syncModules(this.owner.activity, this.data);
    }
}
