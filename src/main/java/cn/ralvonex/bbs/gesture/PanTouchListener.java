/*
 * Turns one-finger drags into continuous changes to a FontScale model and horizontal flings into
 * page turns. Each move takes the drag since the last event as a fraction of the view's size,
 * subtracts it from the text and line sizes and notifies observers. On release, a VelocityTracker
 * and the saved down event decide between onNext and onPrevious. setModel must be called before
 * any touch, because moves and releases read the model.
 */
package cn.ralvonex.bbs.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import cn.ralvonex.model.FontScale;

public final class PanTouchListener implements View.OnTouchListener {

	private SwipeListener listener;
	private FontScale model;

	private float lastX;
	private float lastY;

	private TouchMode mode = TouchMode.PAN;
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
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			moveCount = 0;

			if (downEvent != null) {
				downEvent.recycle();
			}
			// Save the ACTION_DOWN event
			downEvent = MotionEvent.obtain(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a 40 px move right on a 400 px wide view gives 0.1 and lowers the text size
			// by 0.1; moving up raises the line size.
			float deltaX = (x - lastX) / v.getWidth();
			float deltaY = (y - lastY) / v.getHeight();

			model.setTextSize(model.getTextSize() - deltaX);
			model.setLineSize(model.getLineSize() - deltaY);
			model.notifyObservers();

			lastX = x;
			lastY = y;
			moveCount++;
			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second
			VelocityTracker vt = velocityTracker;
			vt.computeCurrentVelocity(1000, maxFlingVelocity);
			float vy = vt.getYVelocity();
			float vx = vt.getXVelocity();
			// If a fling was detected, switch page
			int flingDelta = 80;
			if (Math.abs(vy) > minFlingVelocity || Math.abs(vx) > minFlingVelocity) {
				// Pages turn only while the base size is at most 1.0. Example: down at x 100 and
				// up at x 250 is 150 px to the right, which is over 80, so onNext fires.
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
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}

		// The touch is consumed once five moves have been seen; before that, taps and short
		// touches fall through to the view's own handling.
		return moveCount >= 5 ? true : false;

	}
}
