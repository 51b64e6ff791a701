package cn.ralvonex.bbs.view.pulltorefreshlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * Header of PullToRefreshListView. Its height is set from outside (the pull, or HeaderResetTimer's
 * animation) and its content sits at its bottom, so a pull reveals the content from below. Once
 * the height reaches the content's own height, a release starts a refresh.
 */
public abstract class ListHeaderView extends LinearLayout {

    /** Time of the animations to the refresh height and back to 0. */
    private static final long ANIMATION_MS = 300L;

    static final Interpolator interpolator = new EaseOutCubicInterpolator();

    final PullToRefreshListView listView;
    /** List state set when the animation ends; -1 = none. */
    int pendingState = -1;
    /** Run on a new thread when the animation ends. */
    Runnable pendingTask;
    /** The animation goes from startHeight down by distance. */
    int startHeight;
    int distance;

    private int headerHeight;
    /** Height of the content, measured; the release point. */
    private int refreshHeight;
    private boolean overRelease;
    /** True from the start of an animation until the timer clears what was pending at its end. */
    private boolean animating;
    private HeaderResetTimer timer;

    public ListHeaderView(Context context, PullToRefreshListView listView) {
        super(context);
        this.listView = listView;
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
    }

    /** The pull passed the release point (true) or went back below it (false). */
    public abstract void onViewChanged(boolean pullToRefresh);

    public abstract void onRefresh();

    public abstract void onComplete();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        refreshHeight = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), headerHeight);
    }

    final void setHeaderHeight(int height) {
        headerHeight = Math.max(height, 0);
        // Only a pull tells about the release point, not the animations.
        if (!animating) {
            boolean over = canRefresh();
            if (over != overRelease) {
                overRelease = over;
                onViewChanged(over);
            }
        }
        requestLayout();
    }

    final boolean canRefresh() {
        return headerHeight > 0 && headerHeight >= refreshHeight;
    }

    final void clearPendingState() {
        pendingState = -1;
        animating = false;
    }

    final void clearPendingTask() {
        pendingTask = null;
        animating = false;
    }

    /** Shows the header at its refresh height at once. */
    final void expand() {
        if (refreshHeight == 0) {
            // never laid out (its list was hidden): the content is measured for the release point
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setHeaderHeight(refreshHeight);
    }

    /** Goes to the refresh height, shows the refresh, and runs the task once there. */
    final void startRefresh(Runnable task) {
        pendingTask = task;
        animateTo(refreshHeight);
        onRefresh();
    }

    /** Goes back to height 0; the list is in its first state once the header is closed. */
    final void reset() {
        overRelease = false;
        pendingState = 0;
        animateTo(0);
        onComplete();
    }

    private void animateTo(int height) {
        if (timer != null) {
            timer.cancel();
        }
        startHeight = headerHeight;
        distance = headerHeight - height;
        animating = true;
        timer = new HeaderResetTimer(this, ANIMATION_MS);
        timer.begin();
    }
}
