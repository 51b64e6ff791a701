/*
 * Handles gestures for the reader activity, reading and writing the activity's bars, content view
 * and touch flags. A touch outside the bar bands hides the bottom bar, and a mostly horizontal
 * fling changes page. When the click-scroll setting is on, a single tap in the upper or lower half
 * stops or resumes image loading.
 */
package cn.ralvonex.bbs.forumNote;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final ForumNoteNewActivity activity;

	GestureListener(ForumNoteNewActivity activity) {
	    this.activity = activity;
    }

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	/**
	 * The bands are measured from the top of the screen. One is the status bar plus the top bar,
	 * and when the bottom bar shows, the other is the status bar plus both bars. Touches inside
	 * return false and leave the bars as they are.
	 */
	@Override
	public final boolean onDown(MotionEvent e) {
		boolean handled = false;
		float y = e.getY();
		if (activity.upBarView.isShown()
				&& y <= activity.getStatusBarHeight()
						+ activity.upBarView.getHeight())
			handled = false;
		else if (activity.bottomBarView.isShown()
				&& y <= activity.getStatusBarHeight()
						+ (activity.upBarView.getHeight() + activity.bottomBarView
								.getHeight()))
			handled = false;
		else {
			activity.hideBar();
			handled = super.onDown(e);
		}
		return handled;
	}

	@Override
	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		int curPage = activity.contentView.getCurrentPage();
		int pageCount = activity.contentView.getPageCount();
		// Nothing happens until the content view knows its current page and page count.
		if (curPage != 0 && pageCount != 0) {
			int statusbarHeight = activity.getStatusBarHeight();
			int topbarHeight = activity.upBarView.getHeight();
			int bottombarHeight = activity.bottomBarView.getHeight();
			if (activity.bottomBarView.isShown()) {
				float bottomBarTop = statusbarHeight + topbarHeight;
				float bottomBarBottom = bottomBarTop + bottombarHeight;
				// flings that start or end on the bottom bar are ignored
				if ((e2.getY() > bottomBarTop && e2.getY() <= bottomBarBottom)
						|| (e1.getY() > bottomBarTop && e1.getY() <= bottomBarBottom)) {
					return handled;
				}
			}
			// Only flings with vertical travel of at most 50 px count. For example, a fling from x
			// 300 to x 100 with 20 px of vertical travel is a left swipe of 200, which loads the
			// next page unless already on the last. A right swipe on page 1 closes the activity.
			if (!(e2.getY() - e1.getY() > 50F)
					&& !(e1.getY() - e2.getY() > 50F)) {
				if (e2.getX() - e1.getX() > 80F) {
					if (activity.contentView.getCurrentPage() == 1)
						activity.finish();
					else
						activity.contentView.loadPrevPage();
					handled = true;
				} else if (e1.getX() - e2.getX() > 80F) {
					if (curPage < pageCount)
						activity.contentView.loadNextPage();
					handled = true;
				} else {
					handled = super.onFling(e1, e2, velocityX, velocityY);
				}
			}
		}
		return handled;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}

	/**
	 * touchBlocked, set when page info arrives, makes taps do nothing until the next single tap up
	 * clears it. A tap exactly on the middle line falls through to the default.
	 */
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		boolean handled = false;
		if (activity.nightMode
				&& !activity.touchBlocked) {
			int screenHeight = activity.getWindowManager()
					.getDefaultDisplay().getHeight();
			int halfHeight = screenHeight / 2;
			float y = e.getY();
			if (activity.upBarView.isShown()
					&& y <= activity.getStatusBarHeight()
							+ activity.upBarView.getHeight())
				handled = false;
			else if (activity.bottomBarView.isShown()
					&& y <= activity.getStatusBarHeight()
							+ (activity.upBarView.getHeight() + activity.bottomBarView
									.getHeight()))
				handled = false;
			else {
				if (y < halfHeight) {
					activity.contentView.stopImageLoading();
					handled = true;
				} else if (y > halfHeight) {
					activity.contentView.resumeImageLoading();
					handled = true;
				} else {
					handled = super.onSingleTapConfirmed(e);
				}
			}
		}
		return handled;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		activity.touchBlocked = false;
		return super.onSingleTapUp(e);
	}
}
