/*
 * Requests a mobile validation code for registration on a background task, then reports the
 * outcome when it completes. onGetAsyncLoadData reads the phone number and user name from the
 * owning register page and calls the server. onGetAsyncLoadDataCompleted turns the returned value
 * into a toast or into the page's own message display.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.api.ApiClient;
import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.net.Md5Util;
import cn.ralvonex.session.UserCipher;
import cn.ralvonex.util.UiUtils;
import cn.ralvonex.util.UrlUtils;

final class CaptchaLoader implements AsyncLoadDataListener {
    final RegisterClickListener owner;

    CaptchaLoader(RegisterClickListener clickListener) {
        owner = clickListener;
    }

    @Override
    public final Object onGetAsyncLoadData(final AsyncLoadTask progressListener,
            final Object mobileNo) {

        final RegisterPageActivity context = this.owner.activity;
        String phoneNumber = this.owner.activity.phone;
        String username = this.owner.activity.userName;

        ServerConfig config = ServerConfig.getInstance(context);
        StringBuilder urlBuilder = new StringBuilder(config.getBaseUrl());
        urlBuilder.append("userStand/createMobileValidateCode");
        // cstr is the MD5 hex digest of the phone number, the user name and the default key,
        // joined in that order, so the request carries a value derived from the other two
        // parameters.
        String cstr = Md5Util.md5Hex((phoneNumber + username + UserCipher.getDefaultKey())
                .getBytes());
        urlBuilder.append("?mobileNo=").append(phoneNumber);
        urlBuilder.append("&userName=").append(UrlUtils.urlEncode(username));
        urlBuilder.append("&cstr=").append(cstr);

        return ApiClient.fetchDefault(context, urlBuilder.toString(), null);
    }

    @Override
    public final void onGetAsyncLoadDataCompleted(Object freeUserName, Object result) {
        // An Integer result is a message resource passed to showMessage. A null result matches
        // neither branch, so nothing is shown.
        if (result instanceof Integer) {
            this.owner.activity.showMessage(((Integer) result).intValue());
        }
        if (result instanceof ResultCode) {
            ResultCode resultCode = (ResultCode) result;
            if (null != resultCode && resultCode.isSuccess()) {
                UiUtils.showToast(this.owner.activity, R.string.toast_captch_sent);
            } else {
                this.owner.activity.showResultOnUi(resultCode);
            }
        }
    }
}
