/*
 * Download service that hands the base DownloadService one pending offline item at a time for the
 * logged-in user, or for user id 0 when nobody is logged in.
 */
package cn.ralvonex.bbs.download;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.bbs.offline.OfflineDbAccess;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.download.DownloadService;
import cn.ralvonex.model.UniqueItem;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.SessionManager;

public class MiniDownloadService extends DownloadService {

    private LoginSession session;

    @Override
    protected final UniqueItem getTask(int downloadedCount) {
        UserAccount account = SessionManager.getUser(session);
        return OfflineDbAccess.getNextUndownloaded(this, downloadedCount, account == null ? 0 : account.getUserId());
    }

    @Override
    protected final void onReady() {
        AppSession.register(getApplicationContext(), ReaderSettings.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The session is assigned only here, so getTask relies on onCreate having run first.
        session = new AppConfigStore(this);
    }
}
