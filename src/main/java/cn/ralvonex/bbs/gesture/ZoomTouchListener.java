/*
 * Adds two-finger pinch zoom to the one-finger drag and fling handling of a FontScale model.
 * One-pointer events nudge the text and line sizes and fire SwipeListener page turns on horizontal
 * flings. Two-pointer events scale the base size exponentially with the change in finger spread.
 * Whenever the base size would reach 1.0 or below, all three sizes go back to their defaults. The
 * drag origin, move count and velocity tracker are shared by both paths, so a lifted finger hands
 * over to the one that remains.
 */
package cn.ralvonex.bbs.gesture;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import cn.ralvonex.model.FontScale;

public final class ZoomTouchListener implements View.OnTouchListener {

    private SwipeListener listener;
    private FontScale model;

    /**
     * Spread recorded when a second finger goes down and after each applied pinch step; the next
     * move's ratio is measured against it.
     */
    private float startDistance;
    private float startX;
    private float startY;

    private ZoomMode mode = ZoomMode.PAN;

    // Private variables for velocity tracking
    private VelocityTracker velocityTracker;
    private int minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
    private int maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
    private MotionEvent downEvent;

    private long moveCount;

    // --------------------------------------------------------------------------
    // 公共方法
    // --------------------------------------------------------------------------
    public final void setListener(final SwipeListener listener) {
        this.listener = listener;
    }

    public final void setModel(final FontScale baseScale) {
        this.model = baseScale;
    }

    // --------------------------------------------------------------------------
    // 触摸事件回调
    // --------------------------------------------------------------------------
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // The raw action is used unmasked, so pointer down and up events keep their pointer index
        // bits and match the ACTION_POINTER_1 and ACTION_POINTER_2 constants below.
        int action = event.getAction();
        Log.i("SimpleZoomListener", "action=" + action);

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        int pointerCount = event.getPointerCount();

        // 处理平移事件
        if (pointerCount == 1) {
            float x = event.getX();
            float y = event.getY();

            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                startX = x;
                startY = y;
                moveCount = 0;

                if (downEvent != null) {
                    downEvent.recycle();
                }
                // Save the ACTION_DOWN event
                downEvent = MotionEvent.obtain(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float deltaX = (x - startX) / v.getWidth();
                float deltaY = (y - startY) / v.getHeight();

                model.setTextSize(model.getTextSize() - deltaX);
                model.setLineSize(model.getLineSize() - deltaY);
                model.notifyObservers();

                startX = x;
                startY = y;
                moveCount++;
                break;
            }
            case MotionEvent.ACTION_UP:
                // Releasing a single finger while not zoomed in restores the default text and line
                // sizes, so drag changes last only while the finger is down.
                if (model.getBaseSize() <= 1.0f) {
                    resetZoom();
                }

                // Velocity is in pixels per second
                VelocityTracker vt = velocityTracker;
                vt.computeCurrentVelocity(1000, maxFlingVelocity);
                float vy = vt.getYVelocity();
                float vx = vt.getXVelocity();
                // If a fling was detected, switch page
                int flingDelta = 80;
                if (Math.abs(vy) > minFlingVelocity || Math.abs(vx) > minFlingVelocity) {

                    // Same fling rule as a plain drag: more than 80 px right of the down point
                    // calls onNext, and more than 80 px left calls onPrevious.
                    if ((event.getX() - downEvent.getX()) > flingDelta && listener != null && model.getBaseSize() <= 1.0f) {
                        listener.onNext();
                    }
                    if ((downEvent.getX() - event.getX()) > flingDelta && listener != null && model.getBaseSize() <= 1.0f) {
                        listener.onPrevious();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;

                break;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
            default:
                break;
            }
        }

        // 处理缩放事件
        if (pointerCount == 2) {

            float p0_x = event.getX(0);
            float p0_y = event.getY(0);
            float p1_x = event.getX(1);
            float p1_y = event.getY(1);
            // Euclidean spread; for example, fingers at (100,100) and (400,500) are 500 px apart.
            float distance = (float) Math.pow(Math.pow(p0_x - p1_x, 2) + Math.pow(p0_y - p1_y, 2), 0.5);

            switch (action) {
            case MotionEvent.ACTION_POINTER_1_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN: {
                startDistance = distance;
                moveCount = 0;
                break;
            }
            // Index 0 lifted, and the event still counts two pointers. The finger at index 1
            // becomes the drag origin, so the next one-finger move continues from it instead of
            // jumping.
            case MotionEvent.ACTION_POINTER_1_UP: {
                startX = p1_x;
                startY = p1_y;
                break;
            }
            // Index 1 lifted; the finger at index 0 becomes the drag origin.
            case MotionEvent.ACTION_POINTER_2_UP: {
                startX = p0_x;
                startY = p0_y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float expFactor = 5.0f;
                // Example: a spread going from 200 to 220 gives delta 0.1 and a factor of 5^0.1,
                // about 1.175, so base 1.2 becomes about 1.41. Going from 200 to 180 gives about
                // 0.851, so 1.2 becomes about 1.02.
                float delta = (distance - startDistance) / startDistance;
                float baseScale = model.getBaseSize();
                baseScale = (float) Math.pow(expFactor, delta) * baseScale;
                moveCount++;
                // At or below 1.0 the zoom is reset rather than stored, and startDistance keeps
                // its earlier value.
                if (baseScale <= 1.0f) {
                    resetZoom();
                } else {
                    model.setBaseSize(baseScale);
                    model.notifyObservers();
                    startDistance = distance;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
            default:
                break;
            }
        }

        // 如果移动的事件比较多次，那么返回true，表示消费掉事件。
        return moveCount >= 5 ? true : false;

    }

    /**
     * Restores the unzoomed defaults, text and line sizes 0.5 and base size 1.0, then notifies
     * observers once.
     */
    private void resetZoom() {
        model.setTextSize(0.5f);
        model.setLineSize(0.5f);
        model.setBaseSize(1f);
        model.notifyObservers();
    }

    private void releaseVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

}
