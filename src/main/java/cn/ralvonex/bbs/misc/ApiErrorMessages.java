/*
 * Turns a server ResultCode into at most one toast. Known numeric codes map to fixed string
 * resources, and code 0 shows nothing. Any other code falls back to the server's own message, and
 * a null ResultCode or an empty message shows the generic unknown-error text.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.util.UiUtils;

public final class ApiErrorMessages {

	public static void showApiError(Context context, ResultCode code) {
		if (code == null) {
			UiUtils.showToast(context, R.string.unknow_err);
		} else {
			// Only the default branch clears this, so every listed code (0 included) skips the
			// message fallback below; e.g. code 121 shows the auth text and never the server text.
			boolean matched = true;
			switch (code.getCode()) {
			case 101:
			case 10000:
				UiUtils.showToast(context, R.string.err_internal);
				break;

			case 1:
			case 121:
				UiUtils.showToast(context, R.string.err_auth);
				break;

			case 100:
				UiUtils.showToast(context, R.string.myjob_remain_statck);
				break;

			case 103:
				UiUtils.showToast(context, R.string.myjob_limit);
				break;

			case 61:
			case 161:
				UiUtils.showToast(context, R.string.err_capache);
				break;

			case 102:
				UiUtils.showToast(context, R.string.network_err);
				break;

			case 1000:
				UiUtils.showToast(context, R.string.no_empty);
				break;

			case 5:
				UiUtils.showToast(context, R.string.err_bad_param);
				break;

			case 10001:
				UiUtils.showToast(context, R.string.no_such_note);
				break;

			case 10002:
				UiUtils.showToast(context, R.string.notelist_error_wrongid);
				break;

			case 10003:
				UiUtils.showToast(context, R.string.notelist_error_wrongpassword);
				break;

			case 10005:
				UiUtils.showToast(context, R.string.err_share_with_app);
				break;

			case 0:
				break;

			default:
				matched = false;
				break;
			}
			if (!matched)
				if (TextUtils.isEmpty(code.getMessage())) {
					UiUtils.showToast(context, R.string.unknow_err);
				} else {
					UiUtils.showToast(context, code.getMessage());
				}
		}
	}
}
