package cn.ralvonex.bbs;

import cn.ralvonex.bbs.gesture.VoidCallback;

/**
 * Toggles the activity's upbar popup, but only when the upbar exists.
 */
final class MainUpdateCallback implements VoidCallback {
    final MainActivity activity;

    MainUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVoidAction() {
        if (activity.upbar != null) {
            this.activity.upbar.togglePopup();
        }
    }
}
