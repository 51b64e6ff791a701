/*
 * Shows the stored accounts in a list with a footer button, marks the signed-in account, and lets
 * the user delete an entry or switch to it by logging in again. reloadAccounts reads the accounts
 * from UserDao and the signed-in user from the session store built in onCreate, so onCreate must
 * run before onCreateView. switchAccount starts an AsyncLoadTask with a fresh UserAccount as its
 * data. onGetAsyncLoadData logs in and syncs, and onGetAsyncLoadDataCompleted either reports the
 * API error or redraws the list and dispatches a refresh through EventDispatcher. Deletion goes
 * through RemoveAlertDialogFragment, which is handed this fragment and the chosen Contact.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.ralvonex.api.UserApi;
import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.bbs.adapter.SelectionListAdapter;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.sync.OfflineSync;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.misc.ApiErrorMessages;
import cn.ralvonex.model.Contact;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.net.DataCodec;
import cn.ralvonex.data.UserDao;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.session.SessionManager;

import java.util.List;

public class AccountListFragment extends UpbarFragmentBase implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, AsyncLoadDataListener {

    private static final String TAG = null;
    private SelectionListAdapter adapter;
    private ListView listView;
    private Button footerButton;
    /**
     * Null until onCreate; SessionManager.getUser reads the signed-in user from it.
     */
    LoginSession accountStore = null;
    /**
     * Set only when the host activity implements ActionCallback; without it the footer button does
     * nothing.
     */
    private ActionCallback callback; // activity需要回调

    /**
     * Handles plain item taps; long presses go to onItemLongClick instead.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AccountItemClickListener(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_list_layout, container, false);
        View footerView = inflater.inflate(R.layout.account_list_footer, null, false);

        listView = (ListView) view.findViewById(R.id.account_list);
        footerButton = (Button) footerView.findViewById(R.id.button_ok);
        footerButton.setOnClickListener(this);

        // 更改背景颜色
        view.setBackgroundColor(Color.WHITE);
        // Added with null data and isSelectable false, so the footer takes no item clicks and
        // getItemAtPosition returns null for its row, which is why the handlers below check for a
        // null Contact.
        listView.addFooterView(footerView, null, false);
        int color = getActivity().getResources().getColor(R.color.account_list_divider);
        listView.setCacheColorHint(color);

        // 加载帐户列表
        reloadAccounts();

        // 挂上监听器
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(this);

        return view;
    }

    /**
     * Account list from the last reloadAccounts call; the adapter is built on this same list
     * object.
     */
    private List accounts;

    private void reloadAccounts() {
        // 加载帐户列表
        accounts = UserDao.listUsers(getActivity());
        UserAccount user = SessionManager.getUser(accountStore);
        // With nobody signed in the id is 0, and that 0 is what the adapter receives as the
        // selected account id.
        int currentId = user == null ? 0 : user.getUserId();
        adapter = new SelectionListAdapter(getActivity(), accounts, currentId);
        listView.setAdapter(adapter);
    }

    // 选中的不是当前帐户时，用该帐户重新登录
    static void switchAccount(AccountListFragment fragment, Contact contact) {
        UserAccount account = contact.getAccount();
        if (account != null) {
            UserAccount current = SessionManager.getUser(fragment.accountStore);
            // Nothing happens when the entry is already the signed-in account or has no stored
            // password; with nobody signed in, any entry with a password is switched to.
            if ((current == null || current.getUserId() != contact.getAccount().getUserId())
                    && !TextUtils.isEmpty(account.getPassword())) {
                // Stored passwords are hex-encrypted; the plain form is sent as task data, and
                // onGetAsyncLoadData encrypts it again on success.
                String password = DataCodec.decryptFromHex(account.getPassword());
                UserAccount loginUser = new UserAccount();
                loginUser.setUserName(account.getUserName());
                loginUser.setPassword(password);
                // The fragment is the task listener and the logining string is the progress
                // message; onGetAsyncLoadData casts its data back to UserAccount.
                new AsyncLoadTask(fragment.getActivity(), fragment, loginUser, fragment.getString(R.string.logining)).execute();
            }
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Rebuilds the adapter so removed or newly synced accounts appear.
        reloadAccounts();
    }

    @Override
    public final void onIndexChanged(int index) {
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ActionCallback) {
            callback = (ActionCallback) activity;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountStore = new AppConfigStore(getActivity());
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            final Contact contact = (Contact) listView.getItemAtPosition(info.position);
            if (contact == null) {
                // Rows without a Contact, such as the footer, end here and report the event as
                // handled.
                return true;
            }
            switch (item.getItemId()) {
                // Id 2 is the delete entry added in onCreateContextMenu.
                case 2:
                    showRemoveDialog(contact);
                    break;
            }
        }
        // Also returned after the delete dialog opens, so the event is not reported as consumed.
        return false;
    }

    @Override
    public final PageOptions configureUpbar(PageOptions options) {
        options.setShowHeader(false);
        options.setTitleId(R.string.bar_accounts);
        options.setShowMenu(false);
        return options;
    }


    @Override
    public final void onResume() {
        super.onResume();
        setUpbarLoading(true);
    }

    @Override
    public void onClick(View view) {
        // Only the footer button is registered with this listener.
        if (view == footerButton && callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (view == listView) {
            if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                final Contact contact = (Contact) listView.getItemAtPosition(info.position);

                if (contact == null) {
                    return;
                } else {
                    menu.setHeaderTitle(R.string.opt);
                    // Group 0, item id 2, order 0; onContextItemSelected matches on that id.
                    menu.add(0, 2, 0, R.string.delete_account);
                }
            }
        }
    }

    @Override
    public Object onGetAsyncLoadData(AsyncLoadTask task, Object data) {
        UserAccount user = (UserAccount) data;
        // user carries the plain password decrypted in switchAccount.
        ResultCode rc = UserApi.loginHashed(getActivity(), user.getUserName(), user.getPassword());
        if (rc != null && rc.isSuccess()) {
            UserAccount loginUser = (UserAccount) rc.getData();
            // The returned account is given the hex-encrypted password, the same form
            // switchAccount decrypts, before OfflineSync.syncAll receives it.
            String password = DataCodec.encryptToHex(user.getPassword());
            loginUser.setPassword(password);

            // 保存同步
            OfflineSync.syncAll(getActivity(), loginUser);
        }
        // Returned whether or not login succeeded; a null or failed code is reported in
        // onGetAsyncLoadDataCompleted.
        return rc;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(Object task, Object data) {
        ResultCode result = (ResultCode) data;
        // Acts only when the first argument is a UserAccount; any other value leaves the screen as
        // it is.
        if (task instanceof UserAccount) {
            if (result == null || !result.isSuccess()) {
                ApiErrorMessages.showApiError(getActivity(), result);
                return;
            }
            // On success the current adapter is redrawn and refresh listeners are notified through
            // EventDispatcher.
            adapter.notifyDataSetChanged();
            EventDispatcher.getInstance().dispatchRefresh();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Contact contact = (Contact) listView.getItemAtPosition(position);
        if (contact == null) {
            return false;
        }
        showRemoveDialog(contact);
        // Returns false even after opening the dialog, so the long press is not marked consumed.
        return false;
    }

    private void showRemoveDialog(Contact contact) {
        // getSupportFragmentManager needs a FragmentActivity; otherwise no dialog is shown.
        if (getActivity() == null || !(getActivity() instanceof FragmentActivity)) {
            return;
        }
        // The dialog holds this fragment and the chosen contact.
        RemoveAlertDialogFragment rad = new RemoveAlertDialogFragment(this, contact);
        rad.show(getActivity().getSupportFragmentManager(), "dialog");
    }
}
