/*
 * Builds and shows a dialog with a fixed title and a message about jumping to the forum, default
 * positive and negative buttons, and the caller's listener handed to it.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.gesture.ActionListener;
import cn.ralvonex.bbs.widget.MessageDialog;

public final class DialogHelper {
    public static void showActionDialog(final Context context, final ActionListener listener) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleRes(R.string.ralvonex);
        dialog.setMessageRes(R.string.ensure_jump_forum);
        dialog.setDefaultPositiveText();
        dialog.setDefaultNegativeText();
        dialog.setListener(listener);
        dialog.show();
    }
}
