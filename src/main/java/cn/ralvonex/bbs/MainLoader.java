/*
 * Adds a category to, or removes it from, the user's collected history on a background task and
 * toasts the outcome. onGetAsyncLoadData returns a status from 1 to 4, and
 * onGetAsyncLoadDataCompleted maps that status to a toast. When a logged-in user's change
 * succeeds, a MainSaveRunnable thread also syncs that user's modules.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.data.ForumHistoryManager;
import cn.ralvonex.model.CategoryDraft;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.SessionManager;
import cn.ralvonex.util.UiUtils;

final class MainLoader implements AsyncLoadDataListener {
    final MainActivity activity;

    MainLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object onGetAsyncLoadData(AsyncLoadTask task, Object data) {
        CategoryDraft category = (CategoryDraft) data;

        UserAccount account = SessionManager.getUser(this.activity.account);
        // With no session user, user id 0 is passed to the history store.
        int userId = account == null ? 0 : account.getUserId();
        boolean isSuccess = false;
        int result = 0;

        // Weight 0 means removal, giving 3 on success and 4 on failure. Any other weight saves the
        // category once, giving 1 on success and 2 on failure.
        if (category.getWeight() == 0) {
            this.activity.account.setAccount(null);
            isSuccess = ForumHistoryManager.deleteHistory(this.activity, category.getId(), userId);
            if (isSuccess) {
                result = 3;
            } else {
                result = 4;
            }
        } else {
            this.activity.account.setAccount(category.getId());
            isSuccess = ForumHistoryManager.saveCollectedItemOnce(this.activity, category, userId);
            if (isSuccess) {
                result = 1;
            } else {
                result = 2;
            }
        }
        // The sync runs on its own thread and is not awaited, so the returned status and its toast
        // never depend on it.
        if (null != account && isSuccess) {
            new Thread(new MainSaveRunnable(this, account)).start();
        }
        return Integer.valueOf(result);
    }

    @Override
    public final void onGetAsyncLoadDataCompleted(Object data, Object result) {
        int status = ((Integer) result).intValue();
        if (status == 3) {
            UiUtils.showToast(this.activity, R.string.collect_del_success);
        } else if (status == 4) {
            UiUtils.showToast(this.activity, R.string.collect_del_failure);
        } else if (status == 1) {
            UiUtils.showToast(this.activity, R.string.collect_add_success);
        } else if (status == 2) {
            UiUtils.showToast(this.activity, R.string.collect_add_failure);
        }
    }
}
