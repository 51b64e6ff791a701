/*
 * Toasts the given string resource on the register page when run, packaging the message as a
 * Runnable that can be handed on and run later.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.util.UiUtils;

final class ShowMessageRunnable implements Runnable {
    final RegisterPageActivity activity;
    final int messageResId;

    ShowMessageRunnable(RegisterPageActivity activity, int messageResId) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    @Override
    public final void run() {
        UiUtils.showToast(this.activity, this.messageResId);
    }
}
