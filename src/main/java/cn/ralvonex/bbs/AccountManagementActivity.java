/*
 * Hosts the account list fragment and keeps it current: it refreshes the fragment on each resume
 * and whenever the EventDispatcher broadcasts a refresh. It registers as a refresh listener in
 * initContent and unregisters in onDestroy. Action 7 closes the top fragment or the activity, and
 * onFinished sends the user to the login screen.
 */
package cn.ralvonex.bbs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.ralvonex.bbs.fragment.AccountListFragment;
import cn.ralvonex.bbs.fragment.ActionCallback;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.event.RefreshListener;

/**
 * 账号管理
 */
public class AccountManagementActivity extends MiniFragmentActivityBase implements RefreshListener, ActionCallback {

    private final String tag = AccountManagementActivity.class.getSimpleName();

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_webpage;
    }

    @Override
    protected final int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected final void initContent() {
        // Paired with removeRefreshListener in onDestroy; without that removal the dispatcher's
        // list would keep holding and calling this finished activity.
        EventDispatcher.getInstance().addRefreshListener(this);
        replaceFragment(new AccountListFragment());
    }

    @Override
    public final void onItemAction(final int action) {
        // For action 7, the transaction path runs only when the lookup returns a fragment and
        // getBackStackEntryCount() is positive. Otherwise the activity finishes.
        if (action == 7) {
            final Fragment frag = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            if (frag != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                FragmentTransaction transaction;
                transaction = getSupportFragmentManager().beginTransaction();
                // The fragment is removed and the back stack popped, so the screen beneath comes
                // back instead of the activity closing.
                transaction.remove(frag);
                getSupportFragmentManager().popBackStack();
                transaction.commit();
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onFinished() {
        // Opens the login screen through Navigator.
        Navigator.openLogin(this);
    }

    @Override
    public final void onRefresh() {
        // May be called off the main thread, as from the main screen's start-up; the list's views
        // are touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshFragment();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().removeRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFragment();
    }
}
