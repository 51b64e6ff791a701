package cn.ralvonex.bbs;

import cn.ralvonex.bbs.gesture.VoidCallback;

/**
 * Refreshes the activity's upbar, but only when it exists.
 */
final class MainUpdateCallback implements VoidCallback {
    final MainActivity activity;

    MainUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVoidAction() {
        if (activity.upbar != null) {
            this.activity.upbar.refresh();
        }
    }
}
