/*
 * Confirmation callback for overwriting an existing update file: when the MessageDialog's confirm
 * button fires, it starts the download into the stored path.
 */
package cn.ralvonex.bbs.widget;

import cn.ralvonex.bbs.gesture.ActionListener;

final class UpdateStartListener implements ActionListener {
    private final AutoUpdateDialog dialog;
    private final String fullName;

    UpdateStartListener(AutoUpdateDialog dialog, String fullName) {
        this.dialog = dialog;
        this.fullName = fullName;
    }

    @Override
    public final void onActionPerformed() {
        dialog.startDownload(fullName);
    }
}
