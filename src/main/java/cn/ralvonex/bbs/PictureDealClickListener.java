/*
 * Dispatches clicks on PictureDealActivity's four buttons by comparing the clicked view with each
 * button field. The rotate buttons turn the activity's bitmap by -90 or 90, crop calls cutPicture,
 * and mirror passes the bitmap through ImageRotator.mirror; each new bitmap goes back through
 * updateBitmap.
 */
package cn.ralvonex.bbs;

import android.graphics.Bitmap;
import android.view.View;

import cn.ralvonex.util.ImageRotator;

final class PictureDealClickListener implements View.OnClickListener {

    final PictureDealActivity activity;

    PictureDealClickListener(final PictureDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {

        if (v == activity.rotateLeftButton) {

            // With no bitmap loaded, a rotation click does nothing.
            if (activity.bitmap == null) {
                return;
            }

            Bitmap bitmap = ImageRotator.rotate(activity.bitmap, -90);
            activity.updateBitmap(bitmap);
        }

        if (v == activity.rotateRightButton) {

            if (activity.bitmap == null) {
                return;
            }

            Bitmap bitmap = ImageRotator.rotate(activity.bitmap, 90);
            activity.updateBitmap(bitmap);
        }

        if (v == activity.cropButton) {
            activity.cutPicture();
        }

        if (v == activity.mirrorButton) {
            activity.updateBitmap(ImageRotator.mirror(activity.bitmap));
        }
    }
}
