/*
 * Zooms the picture out by 0.25 per click, never storing a base size of 1.0 or less.
 */
package cn.ralvonex.bbs;

import android.view.View;

final class PictureZoomOutListener implements View.OnClickListener {

    final PictureViewActivity activity;

    PictureZoomOutListener(final PictureViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {

        final float zoomScale = 0.25f;
        float currentScale = activity.zoomState.getBaseSize() - zoomScale;

        // Example: 1.5 becomes 1.25 and is applied, but 1.25 would become 1.0, so the zoom state
        // is reset instead.
        if (currentScale <= 1.0f) {
            PictureViewActivity.resetZoomState(activity);
        } else if (currentScale > 0) {
            activity.zoomState.setBaseSize(currentScale);
            activity.zoomState.notifyObservers();
        }
    }
}
