package cn.ralvonex.bbs;

import cn.ralvonex.bbs.gesture.BooleanListener;

final class MainRefreshCallback implements BooleanListener {
    final MainActivity activity;

    MainRefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * access$200 and initViews always run first. Then true runs access$400, and false rebuilds the
     * pages.
     */
    @Override
    public final void onBooleanChanged(boolean value) {
        MainActivity.access$200(this.activity);

        activity.initViews();
        if (value) {
            MainActivity.access$400(this.activity);
        } else {
            activity.setupPages();
        }
    }
}
