/*
 * Handles a dialog shown by PostActivity: the positive button closes the activity, and any other
 * button only dismisses the dialog, leaving the activity open.
 */
package cn.ralvonex.bbs;

import android.content.DialogInterface;

final class PostDialogListener implements DialogInterface.OnClickListener {

    final PostActivity activity;

    PostDialogListener(final PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.closeActivity();
        } else {
            dialog.dismiss();
        }
    }
}
