/*
 * Adds pull-to-refresh to a ListView by intercepting touches in dispatchTouchEvent. A small state
 * machine goes from NONE to HOVER when the list sits at its top, from HOVER to PULL on a downward
 * move, and from PULL to RUNNING on release if the header can refresh; otherwise the header
 * resets. While pulling, finger movement resizes the MyListHeaderView. Once running, a RefreshTask
 * drives the listener callbacks. The other public methods forward cache-time calls to the header.
 */
package cn.ralvonex.bbs.view.pulltorefreshlistview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 下拉刷新的ListView控件
 *
 */
public class PullToRefreshListView extends ListView {
    public static final String   TAG        = PullToRefreshListView.class.getSimpleName();

    private static final int     NONE       = 0;                                          // 初始状态
    private static final int     HOVER      = 1;                                          // 列表在顶部
    private static final int     PULL       = 2;                                          // 下拉中
    private static final int     RUNNING    = 3;                                          // 刷新中

    private Context              context;
    protected MyListHeaderView   headerView;
    OnRefreshListener            listener;
    private int                  state;                                                   // 状态
    private float                lastY;
    private int                  touchSlop;
    /**
     * Id of the pointer that drives the pull; it is −1 after UP or CANCEL, and moves are then
     * ignored until the next DOWN.
     */
    private int                  pointerId;

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 保存刷新时间
     *
     * @param context
     */
    public static void saveRefreshTime(Context context) {
        MyListHeaderView.saveRefreshTime(context);
    }

    private void init() {
        context = getContext();
        headerView = new MyListHeaderView(context, this);
        headerView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        // The header is added as a non-selectable row with no data object, so it is row 0, and the
        // position test in checkAtTop refers to it.
        addHeaderView(headerView, null, false);
        state = NONE;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 触屏事件函数
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean isHandled = false;
        // 如果正在刷新
        if (state == RUNNING) {
            // 交给上层处理
            isHandled = super.dispatchTouchEvent(ev);
        } else {

            // 获取动作
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture tracks its first pointer and may enter HOVER if the list is at its
                // top.
                pointerId = MotionEventCompat.getPointerId(ev, 0);
                lastY = ev.getY();
                checkAtTop();

                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = MotionEventCompat.getActionIndex(ev);
                try {
                    // Tracking switches to the finger just pressed, so the pull follows the latest
                    // touch.
                    lastY = MotionEventCompat.getY(ev, index);
                    pointerId = MotionEventCompat.getPointerId(ev, index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == this.pointerId) {
                    // When the tracked finger lifts, tracking moves to one of the first two
                    // pointers: if index 0 lifted it moves to 1, otherwise to 0.
                    int newIndex = pointerIndex == 0 ? 1 : 0;
                    lastY = MotionEventCompat.getY(ev, newIndex);
                    this.pointerId = MotionEventCompat.getPointerId(ev, newIndex);
                }
                break;
            }
            // 抬起或取消
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                pointerId = -1;
                // Only a release in the middle of a pull decides between refreshing and resetting;
                // a plain tap or scroll just falls through.
                if (state == PULL) {
                    releasePull();
                }
                break;
            }
            // 滑动
            case MotionEvent.ACTION_MOVE: {
                if (pointerId == -1)
                    break;

                if (state == NONE) {
                    checkAtTop();
                }
                // 下拉刷新
                if (state == HOVER) {
                    int index = MotionEventCompat.findPointerIndex(ev, pointerId);
                    try {
                        final float ny = MotionEventCompat.getY(ev, index);
                        int dy = (int) (ny - lastY);
                        lastY = ny;
                        // A pull starts only if the finger moved down more than 3 px since the
                        // last event and its absolute y is not below touchSlop. The ListView then
                        // gets a CANCEL, so it drops its own press and scroll handling. Any other
                        // move returns to NONE, so the next move checks the top again.
                        if ((dy > 3) && !(Math.abs(ny) < touchSlop)) {
                            state = PULL;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            return super.dispatchTouchEvent(ev);
                        } else {
                            state = NONE;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 继续下拉刷新
                if (state == PULL) {
                    int index = MotionEventCompat.findPointerIndex(ev, pointerId);
                    try {
                        final float ny = MotionEventCompat.getY(ev, index);
                        int dy = (int) (ny - lastY);
                        lastY = ny;
                        // The header grows by five ninths of the finger's movement, so an 18 px
                        // drag adds 10 px; an upward move shrinks it.
                        int newHeight = headerView.getHeight() + dy * 5 / 9;

                        headerView.setHeaderHeight(newHeight);
                        // Returning true consumes the move, so the list does not scroll while the
                        // header is pulled; a failed pointer lookup is consumed as well.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                break;
            }
            }

            isHandled = super.dispatchTouchEvent(ev);
        }
        return isHandled;
    }

    // 松开下拉：可刷新则开始刷新，否则复位
    private void releasePull() {
        // can refresh, change state
        if (this.headerView.canRefresh()) {
            // The listener hears onRefreshStart before the header starts the refresh task.
            if (listener != null) {
                listener.onRefreshStart();
            }

            // start refresh task
            this.headerView.startRefresh(new RefreshTask(this));

            // loading state
            this.state = RUNNING;
        } else {

            // back to none state
            this.headerView.reset();
        }
    }

    /**
     * 检测是否在顶部
     */
    private boolean checkAtTop() {
        // With no children it reports true but leaves state unchanged, so this call cannot start a
        // pull.
        if (getChildCount() == 0) {
            return true;
        }

        final int firstItemTop = getChildAt(0).getTop();
        final int firstItemIdx = getFirstVisiblePosition();

        // The list is at its top when the first visible row is position 0, which is the header,
        // and that row's top edge lies flush with the list's top.
        boolean isTop = (firstItemTop == 0) && (firstItemIdx == 0);

        if (isTop) {
            this.state = HOVER;
        }

        return isTop;
    }

    /**
     * Starts a refresh from code: it scrolls to the top, expands the header and applies the same
     * release rule as a finger lift. It does nothing while a refresh is running.
     */
    public final void finishPull() {
        if (this.state != RUNNING) {
            // reset top to normal
            setSelectionFromTop(0, 0);

            // reset the pull view
            this.headerView.expand();

            // release the pull to refresh task
            releasePull();
        }
    }

    /**
     * Package-private hook that HeaderResetTimer uses to apply the header's pending state when its
     * reset animation ends.
     */
    final void setState(int newState) {
        this.state = newState;
    }

    /**
     * 设置刷新事件
     */
    public final void setOnRefreshListener(OnRefreshListener refreshListener) {
        listener = refreshListener;
    }

    /**
     * 设置存储更新时间的Key
     */
    public final void setCacheKey(String key) {
        this.headerView.setCacheKey(key);
    }

    /**
     * 正在刷新
     */
    public final boolean isRefreshing() {
        return this.state == RUNNING;
    }

    /**
     * 显示热门帖时间
     */
    public final void showCachedHotTime() {
        headerView.showCachedHotTime();
    }

    /**
     * 缓存更新热门帖时间
     */
    public final void updateCacheHot() {
        headerView.updateCacheHot();
    }

    /**
     * 显示缓存更新时间
     */
    public final void showCachedTime() {
        headerView.showCachedTime();
    }

    /**
     * 缓存更新时间
     */
    public final void updateCacheKey() {
        headerView.updateCacheKey();
    }

}
