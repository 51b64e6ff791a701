/*
 * Runs ModuleSyncHelper.syncModules for the given user account, passing the module list activity's
 * application context rather than the activity itself as the context argument.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.bbs.data.ModuleSyncHelper;
import cn.ralvonex.model.UserAccount;

final class ModuleListPersistRunnable implements Runnable {
    final ModuleListActivity activity;
    final UserAccount data;

    ModuleListPersistRunnable(ModuleListActivity activity, UserAccount data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        ModuleSyncHelper.syncModules(this.activity.getApplicationContext(), this.data);
    }
}
