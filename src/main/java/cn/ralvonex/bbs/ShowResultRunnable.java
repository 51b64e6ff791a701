/*
 * When run, shows the API error text for the stored ResultCode on the register page through
 * ApiErrorMessages.showApiError, so the display can be queued as a Runnable.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.bbs.misc.ApiErrorMessages;
import cn.ralvonex.model.ResultCode;

final class ShowResultRunnable implements Runnable {
    final RegisterPageActivity activity;
    final ResultCode result;

    ShowResultRunnable(RegisterPageActivity activity, ResultCode result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        ApiErrorMessages.showApiError(this.activity, this.result);
    }
}
