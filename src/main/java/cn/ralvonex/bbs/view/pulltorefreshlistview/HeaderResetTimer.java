/*
 * Animates the list header's height from startHeight down by distance over a fixed period, ticking
 * every 15 ms. When the timer ends it sets the end height, applies any pending list state and runs
 * any pending task on a new thread. Call begin rather than start, because begin records the base
 * time that onTick measures from.
 */
package cn.ralvonex.bbs.view.pulltorefreshlistview;

import android.os.CountDownTimer;
import android.view.animation.AnimationUtils;

final class HeaderResetTimer extends CountDownTimer {
    final ListHeaderView header;
    private long         startTime;
    private float        progressScale;

    public HeaderResetTimer(ListHeaderView listheaderview, long periodMs) {
        super(periodMs, 15L);
        header = listheaderview;
        // Scales elapsed milliseconds to progress: with a 300 ms period, 150 ms elapsed gives 0.5.
        progressScale = 1.0F / periodMs;
    }

    public final void begin() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        start();
    }

    @Override
    public final void onFinish() {
        if (header.pendingState != -1) {
            header.listView.setState(header.pendingState);
            header.clearPendingState();
        }
        // The end height is set exactly, since the last tick may stop short of it.
        header.setHeaderHeight((int) (header.startHeight - header.distance * 1.0F));
        if (header.pendingTask != null) {
            final Runnable runnable = header.pendingTask;
            new Thread(runnable).start();
            header.clearPendingTask();
        }
    }

    @Override
    public final void onTick(long millisecond) {
        int currentTimeMs = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
        float progress = currentTimeMs * progressScale;
        final float value = ListHeaderView.interpolator.getInterpolation(progress);
        int newHeight = (int) (header.startHeight - value * header.distance);
        header.setHeaderHeight(newHeight);
    }
}
