/*
 * When the gesture action callback fires, this calls MainActivity.setupPages, so the main pages
 * are rebuilt at that point.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.bbs.gesture.ActionCallback;

final class MainCompleteCallback implements ActionCallback {
    final MainActivity activity;

    MainCompleteCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        activity.setupPages();
    }
}
