/*
 * A login form built as a LinearLayout that inflates its layout on construction; init, called
 * afterwards with an optional callback, finds the buttons and text fields and wires their
 * listeners. Login starts from the login button or from enter/done on the password field. It
 * checks that both fields are filled and runs an AsyncLoadTask with a new UserAccount. The
 * background step calls the user API and syncs offline data on success. The completion step either
 * shows the API error or dispatches a refresh, hides the keyboard and fires the callback. The view
 * fields stay null until init runs, so init must come before any login.
 */
package cn.ralvonex.bbs.form;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvonex.api.UserApi;
import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.sync.OfflineSync;
import cn.ralvonex.bbs.gesture.ActionCallback;
import cn.ralvonex.bbs.misc.ApiErrorMessages;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.net.DataCodec;
import cn.ralvonex.util.StringUtils;
import cn.ralvonex.util.UiUtils;

/**
 * The view is its own click listener and its own async load listener, so both button clicks and
 * task results come back into this instance.
 */
public class LoginView extends LinearLayout implements android.view.View.OnClickListener, AsyncLoadDataListener {

    private static final String TAG = LoginView.class.getSimpleName();

    private EditText usernameEditText;

    EditText passwordEditText;

    private Button loginBtn;

    private Button forgetPwdBtn;

    /**
     * Set only by init; when null, a successful login still refreshes and hides the keyboard but
     * notifies no one.
     */
    private ActionCallback loginEventListener;

    /**
     * Replaced on every login attempt and handed to AsyncLoadTask; both listener methods below act
     * only when they receive a UserAccount.
     */
    private UserAccount user;

    public LoginView(Context context) {
        super(context);
        initView();
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Returns true only when both fields hold at least one character; a single space counts as
     * filled, so whitespace-only input passes this check.
     */
    private boolean checkLoginInfo() {
        if ((this.usernameEditText.getText() != null) && (this.usernameEditText.getText().length() > 0)) {
            if ((this.passwordEditText.getText() != null) && (this.passwordEditText.getText().length() > 0))
                return true;
        }
        return false;
    }

    private void initView() {
        // Attaches the login_page children to this layout, which is what lets init find them with
        // findViewById; every constructor goes through here.
        inflate(getContext(), R.layout.login_page, this);

    }

    /**
     * Invalid input shows a toast and starts no task; otherwise the field text is copied at this
     * moment, so later edits do not change the request in flight.
     */
    final void sendLoginData() {
        if (checkLoginInfo()) {
            this.user = new UserAccount();
            this.user.setUserName(this.usernameEditText.getText().toString());
            this.user.setPassword(this.passwordEditText.getText().toString());
            new AsyncLoadTask(getContext(), this, this.user, getContext().getString(R.string.logining)).execute();
        } else {
            UiUtils.showToast(getContext(), R.string.login_info_error);
        }
    }

    /**
     * Hides the keyboard only when one of the two fields is the active input target, checking
     * username first, so at most one hide call is made.
     */
    public void hideIME() {
        Log.i(TAG, "hideIME()");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(usernameEditText)) {
            Log.i(TAG, "imm.hideSoftInputFromWindow(usernameEditText.getWindowToken(), 0);");
            imm.hideSoftInputFromWindow(usernameEditText.getWindowToken(), 0);
        } else if (imm.isActive(passwordEditText)) {
            Log.i(TAG, "imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);");
            imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
        }
    }

    /**
     * Must run once after construction and before any user action; it also focuses the username
     * field and forces the soft keyboard open.
     */
    public void init(ActionCallback listener) {
        this.loginEventListener = listener;
        this.loginBtn = ((Button) findViewById(R.id.login));
        this.loginBtn.setOnClickListener(this);
        this.forgetPwdBtn = ((Button) findViewById(R.id.forget_pwd));
        this.forgetPwdBtn.setOnClickListener(this);
        findViewById(R.id.btnNotification).setOnClickListener(this);
        this.usernameEditText = ((EditText) findViewById(R.id.username_edit));
        this.passwordEditText = ((EditText) findViewById(R.id.password_edit));
        this.passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to a hardware enter key-down or the IME done action; the key-up of the
                // same press is ignored, so one press sends one login.
                if (((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    ((InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            passwordEditText.getWindowToken(), 0);
                    sendLoginData();
                }

                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs after the login is sent.
                return false;
            }
        });

        this.usernameEditText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(this.usernameEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * init() registers the login, btnNotification and forget_pwd buttons.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.login) {
            sendLoginData();
        } else if (view.getId() == R.id.btnNotification) {
            Navigator.openNotifications(getContext());
        } else if (view.getId() == R.id.forget_pwd) {
            Navigator.openForgetPassword(getContext());
        }
    }

    /**
     * Runs on the task's background path and returns the API's ResultCode, or null when data is
     * not a UserAccount; the result is then handed to onGetAsyncLoadDataCompleted.
     */
    public Object onGetAsyncLoadData(AsyncLoadTask task, Object data) {
        Object result = null;

        if (data instanceof UserAccount) {
            UserAccount loginInfo = (UserAccount) data;
            result = UserApi.loginHashed(getContext(), loginInfo.getUserName(), loginInfo.getPassword());

            if ((result != null) && (((ResultCode) result).isSuccess())) {
                // On success, the returned account gets the entered password hex-encrypted through
                // DataCodec before OfflineSync receives it; an empty entered password leaves it as
                // the API returned it.
                UserAccount user = (UserAccount) ((ResultCode) result).getData();
                if (!StringUtils.isEmpty(loginInfo.getPassword())) {
                    user.setPassword(DataCodec.encryptToHex(loginInfo.getPassword()));
                }

                OfflineSync.syncAll(getContext(), user);
            }
        }
        return result;
    }

    /**
     * Acts only when the owner is a UserAccount; a null result is treated like a failed one and
     * passed to showApiError.
     */
    public void onGetAsyncLoadDataCompleted(Object owner, Object data) {
        if (owner instanceof UserAccount) {
            ResultCode result = (ResultCode) data;
            if (result == null || !result.isSuccess()) {
                ApiErrorMessages.showApiError(getContext(), result);
            } else {
                EventDispatcher.getInstance().dispatchRefresh();
                UiUtils.hideKeyboard(getContext(), this.passwordEditText);
                if (this.loginEventListener != null) {
                    this.loginEventListener.onAction();
                }
            }
        }
    }
}
