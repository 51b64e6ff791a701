/*
 * Hosts the login form view and handles page actions. Actions 8, 9 and 1 go to the current action
 * fragment, action 7 hides the keyboard and closes the screen, and action 6 opens notifications.
 * onAction opens the main screen unless the intent asks otherwise, then passes any entity from the
 * "contant_data" extra to Navigator.openComposeOrLogin, then finishes.
 */
package cn.ralvonex.bbs;

import android.content.Intent;

import cn.ralvonex.bbs.form.LoginView;
import cn.ralvonex.bbs.gesture.ActionCallback;
import cn.ralvonex.bbs.gesture.PageEventListener;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.model.BaseEntity;

public class LoginActivity extends MiniFragmentActivityBase implements ActionCallback {

    private LoginView loginView;
    private BaseEntity extraEntity = null;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected final int getFragmentContainerId() {
        return 0;
    }

    @Override
    protected final void initContent() {
        loginView = (LoginView) findViewById(R.id.form_view);
        loginView.init(this);
        if (getIntent().hasExtra("contant_data")) {
            final Object data = getIntent().getSerializableExtra("contant_data");
            // The extra must be a BaseEntity, or this cast throws ClassCastException.
            extraEntity = (BaseEntity) data;
        }
        onToggled(true);
    }

    @Override
    public final void onOptionsChanged(final PageOptions o) {
        o.setShowHeader(false);
        o.setTitleId(R.string.login_title);
        o.setShowMenu(false);
        o.enableBookmark();
        o.resetIcon();
    }

    @Override
    public final void onItemAction(final int action) {
        if (action == 8 || action == 9 || action == 1) {
            final PageEventListener listener = getActionFragment();
            // The action is forwarded only when an action fragment exists; otherwise these actions
            // do nothing.
            if (listener != null) {
                listener.onIndexChanged(action);
            }
        }
        if (action == 7) {
            loginView.hideIME();
            finish();
        }
        if (action == 6) {
            Navigator.openNotifications(this);
        }
    }

    @Override
    public final void onAction() {
        // A missing "login to new page" extra counts as true, so by default the main screen opens
        // with the action cn.ralvonex.mini.action.MAIN.
        if (getIntent().getBooleanExtra("login to new page", true)) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("cn.ralvonex.mini.action.MAIN");
            startActivity(intent);
        }
        if (extraEntity != null) {
            Navigator.openComposeOrLogin(this, extraEntity);
        }
        finish();
    }
}
