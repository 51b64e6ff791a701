/*
 * Runs when removal of an account is confirmed, and deletes the contact's user record by name. If
 * the removed contact is the signed-in user, it looks up a remaining user with UserDao.findUser.
 * When one is found, that user's offline sync starts. When none is found, the session is cleared,
 * refresh events are dispatched and the activity finishes. In every other case the account list
 * refreshes and a refresh event is dispatched.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;

import cn.ralvonex.bbs.gesture.ActionListener;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.sync.OfflineSync;
import cn.ralvonex.data.UserDao;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.model.Contact;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.SessionManager;

final class RemoveAccountCallback
        implements ActionListener {

    final RemoveAlertDialogFragment fragment;

    RemoveAccountCallback(
            RemoveAlertDialogFragment removealertdialogfragment) {
        fragment = removealertdialogfragment;
    }

    @Override
    public final void onActionPerformed() {
        UserDao.deleteUser(fragment.listFragment.getHostActivity(),fragment.contact.getName());
        
        UserAccount userAccount = SessionManager.getUser(fragment.listFragment.accountStore);
        // Users are compared by user id; a contact without an account never matches.
        if (userAccount != null && fragment.contact.getAccount() != null
                && userAccount.getUserId() == fragment.contact
                        .getAccount().getUserId()) {
            // With a null name, the lookup is not tied to the removed contact.
            Contact contact = UserDao.findUser(fragment.listFragment.getHostActivity(), null);
            if (contact == null) {
                Activity activity = fragment.listFragment.getHostActivity();
                SessionManager.clearUser(new AppConfigStore(
                        activity));
                EventDispatcher
                        .getInstance().dispatchRefresh();
                
                EventDispatcher
                .getInstance().dispatchRefresh();
        fragment.listFragment.getHostActivity().finish();
                // Returning here skips the list refresh, since the activity is finishing.
                return;
            }
            OfflineSync.startSync(
                    fragment.listFragment.getHostActivity(), contact.getAccount());
        }
        // Reached after a switch or when another account was removed.
        fragment.listFragment.refresh();
        EventDispatcher.getInstance()
                .dispatchRefresh();
    }
}
