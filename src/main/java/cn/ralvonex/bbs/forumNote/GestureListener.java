package cn.ralvonex.bbs.forumNote;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final ForumNoteNewActivity activity;

	GestureListener(ForumNoteNewActivity activity) {
	    this.activity = activity;
    }

	@Override
	public final boolean onDoubleTap(MotionEvent motionevent) {
		return super.onDoubleTap(motionevent);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent motionevent) {
		return super.onDoubleTapEvent(motionevent);
	}

	@Override
	public final boolean onDown(MotionEvent motionevent) {
		boolean flag1 = false;
		float f = motionevent.getY();
		// Touches on the top bar, or in the bottom bar band measured directly beneath it, leave
		// the bars alone. Any other touch hides the bottom bar.
		if (activity.upBarView.isShown()
				&& f <= activity.getStatusBarHeight()
						+ activity.upBarView.getHeight())
			flag1 = false;
		else if (activity.bottomBarView.isShown()
				&& f <= activity.getStatusBarHeight()
						+ (activity.upBarView.getHeight() + activity.bottomBarView
								.getHeight()))
			flag1 = false;
		else {
			activity.hideBar();
			flag1 = super.onDown(motionevent);
		}
		return flag1;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		boolean flag1 = false;
		int curPage = activity.contentView.getCurrentPage();
		int pageCount = activity.contentView.getPageCount();
		// No paging happens until a page is loaded and the page count is known.
		if (curPage != 0 && pageCount != 0) {
			int statusbarHeight = activity.getStatusBarHeight();
			int topbarHeight = activity.upBarView.getHeight();
			int bottombarHeight = activity.bottomBarView.getHeight();
			if (activity.bottomBarView.isShown()) {
				float f2 = statusbarHeight + topbarHeight;
				float f3 = f2 + bottombarHeight;
				// flings that start or end on the bottom bar are ignored
				if ((motionevent1.getY() > f2 && motionevent1.getY() <= f3)
						|| (motionevent.getY() > f2 && motionevent.getY() <= f3)) {
					return flag1;
				}
			}
			// Only horizontal swipes count: vertical travel must stay within 50 px and horizontal
			// travel must exceed 80 px. A swipe from (300,400) to (150,420) loads the next page.
			if (!(motionevent1.getY() - motionevent.getY() > 50F)
					&& !(motionevent.getY() - motionevent1.getY() > 50F)) {
				if (motionevent1.getX() - motionevent.getX() > 80F) {
					// Swiping right on page 1 closes the reader instead of going back.
					if (activity.contentView.getCurrentPage() == 1)
						activity.finish();
					else
						activity.contentView.loadPrevPage();
					flag1 = true;
				} else if (motionevent.getX() - motionevent1.getX() > 80F) {
					// On the last page a left swipe is still consumed but loads nothing.
					if (curPage < pageCount)
						activity.contentView.loadNextPage();
					flag1 = true;
				} else {
					flag1 = super.onFling(motionevent, motionevent1, f, f1);
				}
			}
		}
		return flag1;
	}

	@Override
	public final void onLongPress(MotionEvent motionevent) {
		super.onLongPress(motionevent);
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		return super.onScroll(motionevent, motionevent1, f, f1);
	}

	@Override
	public final void onShowPress(MotionEvent motionevent) {
		super.onShowPress(motionevent);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
		boolean flag1 = false;
		// Tap zones work only in this mode, and only while taps are not blocked by setPageInfo.
		if (activity.nightMode
				&& !activity.touchBlocked) {
			int screenHeight = activity.getWindowManager()
					.getDefaultDisplay().getHeight();
			// The upper half stops image loading and the lower half resumes it. On a 1920 px
			// screen the split is at 960, and a tap exactly on it falls through.
			int halfHeight = screenHeight / 2;
			float y = motionevent.getY();
			if (activity.upBarView.isShown()
					&& y <= activity.getStatusBarHeight()
							+ activity.upBarView.getHeight())
				flag1 = false;
			else if (activity.bottomBarView.isShown()
					&& y <= activity.getStatusBarHeight()
							+ (activity.upBarView.getHeight() + activity.bottomBarView
									.getHeight()))
				flag1 = false;
			else {
				if (y < (float) halfHeight) {
					activity.contentView.stopImageLoading();
					flag1 = true;
				} else if (y > (float) halfHeight) {
					activity.contentView.resumeImageLoading();
					flag1 = true;
				} else {
					flag1 = super.onSingleTapConfirmed(motionevent);
				}
			}
		}
		return flag1;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent) {
        String s = ForumNoteNewActivity.TAG;
        String s1 = (new StringBuilder()).append("onSingleTapUp...").append(motionevent.getAction()).toString();
		// Clears the tap block set by setPageInfo.
		activity.touchBlocked = false;
		return super.onSingleTapUp(motionevent);
	}
}
