/*
 * Applies a list choice to a ChoiceSetting: selects the key at the chosen index, stores it under
 * the option's title, reports it and redraws the option list.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.gesture.IndexListener;
import cn.ralvonex.bbs.model.ChoiceSetting;

final class OptionSelectListener implements IndexListener {

    final OptionActivity activity;
    final ChoiceSetting option;

    OptionSelectListener(final OptionActivity activity, final ChoiceSetting option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public final void onIndexSelected(int okIndex) {
        // This must come first, because the save and the report both read the newly selected key.
        option.selectKeyAt(okIndex);
        AppSession.saveSetting(activity, option.getTitle(), option.getSelectedKey());
        OptionActivity.reportSetting(option);
        activity.refreshAdapter();
    }
}
