package cn.ralvonex.bbs;

import cn.ralvonex.bbs.gesture.BooleanListener;

final class MainRefreshCallback implements BooleanListener {
    final MainActivity activity;

    MainRefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * clearSplashView and initViews always run first. Then true runs showLoginView, and false rebuilds the
     * pages.
     */
    @Override
    public final void onBooleanChanged(boolean value) {
        MainActivity.clearSplashView(this.activity);

        activity.initViews();
        if (value) {
            MainActivity.showLoginView(this.activity);
        } else {
            activity.setupPages();
        }
    }
}
