/*
 * Reacts to an update check: a null version means the check failed and shows an error toast only
 * if asked to; otherwise an update dialog is shown.
 */
package cn.ralvonex.bbs.photo;

import android.content.Context;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.widget.AutoUpdateDialog;
import cn.ralvonex.model.AppVersion;
import cn.ralvonex.util.UiUtils;

/**
 * 
 * 此类描述的是：提示回调程序是否更新
 */
public final class DialogResultCallback implements ResultCallback {

    private Context context;
    private boolean showErrorToast;

    public DialogResultCallback(Context context, boolean showErrorToast) {
        this.context = context;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public final void onResult(AppVersion latestVersion) {
        if (null == latestVersion) {
            if (showErrorToast) {
                UiUtils.showToast(context, R.string.err_check_update_error);
            }
        } else {
            // Any exception from building or showing the dialog is swallowed, so the caller never
            // sees a failure here.
            try {
                AutoUpdateDialog dialog = new AutoUpdateDialog(context, latestVersion);
                dialog.show();
            } catch (Exception ex) {
            }
        }
    }
}
