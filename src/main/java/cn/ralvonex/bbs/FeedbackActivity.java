/*
 * Collects feedback text and a contact from two fields and submits them to the server. Action 2
 * checks that both are filled, showing a toast for a missing one, then starts an AsyncLoadTask
 * with a waiting message. onGetAsyncLoadData builds a URL carrying the values as query parameters,
 * adding the stored user's name and cookie when a user is logged in. The completion callback
 * toasts the outcome and closes the screen only on success.
 */
package cn.ralvonex.bbs;

import android.widget.EditText;

import cn.ralvonex.api.ApiClient;
import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.session.SessionManager;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.util.StringUtils;
import cn.ralvonex.util.UiUtils;
import cn.ralvonex.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户反馈Activity
 */
public class FeedbackActivity extends MiniFragmentActivityBase implements AsyncLoadDataListener {

    private EditText contentEdit;
    private EditText contactEdit;
    /**
     * 登录信息
     */
    private LoginSession loginSession;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected final void initContent() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        contactEdit = (EditText) findViewById(R.id.et_contact);

        // AppConfigStore serves as the login session from which SessionManager.getUser reads the
        // current user at submit time.
        loginSession = new AppConfigStore(this);

    }

    @Override
    public final void onOptionsChanged(final PageOptions o) {
        o.setShowHeader(false);
        o.setTitleId(R.string.feedback_title);
        o.enablePrint();
        o.setShowMenu(false);
        o.setShowSearch(true);
    }

    @Override
    public final void onBarItemSelected(final BarItem item) {
    }

    @Override
    public final void onItemAction(final int action) {
        if (action == 2) {
            String content = "";
            if (contentEdit != null) {
                content = contentEdit.getText().toString();
            }
            String contact = "";
            if (contactEdit != null) {
                contact = contactEdit.getText().toString();
            }
            // Contact is checked before content, so with both empty only the contact message
            // appears.
            if (StringUtils.isEmpty(contact)) {
                UiUtils.showToast(this, R.string.msg_contact);
                return;
            }
            if (!StringUtils.isEmpty(content)) {
                AsyncLoadTask task = new AsyncLoadTask(this, this, null, getString(R.string.submit_save_waiting));
                task.execute();
            } else {
                UiUtils.showToast(this, R.string.msg_content);
            }
        }
        if (action == 7) {
            finish();
        }
    }

    @Override
    public Object onGetAsyncLoadData(final AsyncLoadTask task, final Object param) {
        String contact=contactEdit.getText().toString();
        String content=contentEdit.getText().toString();
        ResultCode result;

        // With no logged-in user the name and cookie stay empty strings: the userName parameter is
        // left out and an empty cookie is sent.
        UserAccount user=SessionManager.getUser(loginSession);
        String userName = "";
        if (user != null) {
            userName = user.getUserName();
        }
        String cookie="";
        if (user != null) {
            cookie=user.getCookie();
        }

        // Offline, no request is made; a ResultCode built from 10000 is returned instead.
        if (!UiUtils.isNetworkAvailable(this)) {
            result = new ResultCode(10000);
        } else {
            final ServerConfig serverConfig = ServerConfig.getInstance(this);
            final StringBuilder sbr = new StringBuilder(serverConfig.getBaseUrl());
            sbr.append("service/recomStand");

            final Map<String, String> paramsMap = new HashMap<String, String>();
            final String type=null; //参数类型，为空时默认为experience
            // Contact and content are URL-encoded; because type is fixed to null here, the query
            // always ends its fixed part with &type=experience.
            sbr.append("?contact=");
            sbr.append(UrlUtils.urlEncode(contact));
            sbr.append("&content=");
            sbr.append(UrlUtils.urlEncode(content));
            sbr.append("&type=");
            if (StringUtils.isEmpty(type)) {
                sbr.append("experience");
            } else {
                sbr.append(type);
            }
            if (!StringUtils.isEmpty(userName)) {
                sbr.append("&userName=");
                sbr.append(UrlUtils.urlEncode(userName));
            }
            result = ApiClient.fetchWithCookieAndParams(this, sbr.toString(), cookie, paramsMap, null);
        }

        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(final Object param, final Object result) {

        // A null result or one whose isSuccess is false shows the failure toast and keeps the
        // screen open with the text still entered.
        final ResultCode resultCode = (ResultCode) result;
        if (resultCode != null && resultCode.isSuccess()) {

            UiUtils.showToast(this, R.string.success_save);
            finish();
        } else {
            UiUtils.showToast(this, R.string.fail_save);
        }
    }

    @Override
    protected void onPause() {
        // The keyboard for both fields is hidden whenever the screen pauses.
        UiUtils.hideKeyboard(this, this.contentEdit);
        UiUtils.hideKeyboard(this, this.contactEdit);
        super.onPause();
    }
}
