/*
 * Turns a finished pinch into one font size step for the content view, using only the end of the
 * gesture.
 */
package cn.ralvonex.bbs.forumNote;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final ForumNoteNewActivity activity;

	ScaleListener(ForumNoteNewActivity activity) {
	    this.activity = activity;
    }

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		return super.onScale(detector);
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		return super.onScaleBegin(detector);
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		// A factor below 1 shrinks the text and one above 1 enlarges it, so 0.8 calls
		// changeFontSize(false). A factor of exactly 1 changes nothing.
		float scaleFactor = detector.getScaleFactor();
		if (scaleFactor < 1.0F)
			activity.contentView.changeFontSize(false);
		if (scaleFactor > 1.0F)
			activity.contentView.changeFontSize(true);
		super.onScaleEnd(detector);
	}
}
