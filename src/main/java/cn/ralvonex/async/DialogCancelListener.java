/*
 * Cancels the owning AsyncLoadTask, with interruption, when its dialog is cancelled; the dialog is
 * dismissed only when cancel(true) returns true.
 */
package cn.ralvonex.async;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    DialogCancelListener(final AsyncLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        try {
            if (owner.cancel(true)) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final AsyncLoadTask owner;

}
