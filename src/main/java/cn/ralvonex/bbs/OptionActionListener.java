/*
 * Forwards an action trigger to OptionActivity.startClearCache with the ChoiceSetting captured at
 * construction.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.bbs.gesture.ActionListener;
import cn.ralvonex.bbs.model.ChoiceSetting;

final class OptionActionListener implements ActionListener {

    final OptionActivity activity;

    /**
     * Fixed at construction, so the same option is passed on every trigger.
     */
    final ChoiceSetting option;

    OptionActionListener(final OptionActivity activity, final ChoiceSetting option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public final void onActionPerformed() {
        activity.startClearCache(option);
    }
}
