/*
 * Zooms the picture in one step per click by adding 0.25 to the zoom state's base size and
 * notifying observers, so 1.0 becomes 1.25, with no upper bound.
 */
package cn.ralvonex.bbs;

import android.view.View;

final class PictureZoomInListener implements View.OnClickListener {

    final PictureViewActivity activity;

    PictureZoomInListener(final PictureViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final float zoomScale = 0.25f;
        float currentScale = activity.zoomState.getBaseSize() + zoomScale;
        activity.zoomState.setBaseSize(currentScale);
        activity.zoomState.notifyObservers();
    }
}
