/*
 * Loads the next page of another user's photos for the gallery in the background and feeds it to
 * the gallery's adapter on the UI thread. doInBackground fetches one page and publishes a
 * LoadResult together with the new items. onProgressUpdate then appends them to
 * galleryActivity.items, refreshes the adapter and updates the gallery load state. Progress
 * published through reportProgress with the task itself as the first value only refreshes the
 * adapter.
 */
package cn.ralvonex.bbs;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import cn.ralvonex.async.ProgressReporter;
import cn.ralvonex.bbs.model.LoadResult;
import cn.ralvonex.bbs.model.LoadState;
import cn.ralvonex.bbs.photo2.OtherUserPhotoLoader;
import cn.ralvonex.model.ResultCode;

import java.util.List;

final class GalleryLoadTask extends AsyncTask<Object, Object, Object> implements ProgressReporter {

    final GalleryActivity galleryActivity;
    private final LoadState pageSource;

    public GalleryLoadTask(final GalleryActivity activity, final LoadState pageSource) {
        this.galleryActivity = activity;
        this.pageSource = pageSource;
    }

    @Override
    public final void reportProgress(Object... progress) {
        super.publishProgress(progress);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The page requested is one past the pages loaded so far, with up to 30 photos per page: a
        // count of 2 requests page 3.
        int currentPage = this.pageSource.getCount() + 1;
        String previousKey = (String) this.pageSource.getData();

        LoadResult result = new LoadResult(previousKey, currentPage);

        ResultCode resultCode = OtherUserPhotoLoader.fetchOtherUserPhotos(galleryActivity,
                galleryActivity.account.getUserId(), currentPage, 30, galleryActivity.account);

        // A failed request or an empty page publishes nothing, so the gallery keeps its items and
        // its load state.
        if (null != resultCode && resultCode.isSuccess()) {
            List<Object> list = (List<Object>) resultCode.getData();
            if (list != null && list.size() > 0) {
                // The extra is set before publishing because onProgressUpdate reads it to choose
                // which load state to apply.
                result.setExtra(GalleryActivity.prepareLoadState(galleryActivity.loadState, result.getCode()));
                super.publishProgress(result, list);
            }
        }

        return null;
    }

    @Override
    protected final void onProgressUpdate(Object... progress) {

        // This identity check separates a bare refresh request from a page result.
        if (progress[0] == this) {
            if (galleryActivity.adapter != null && galleryActivity.adapter instanceof BaseAdapter) {
                ((BaseAdapter) galleryActivity.adapter).notifyDataSetChanged();
            }

        } else {
            LoadResult result = (LoadResult) progress[0];
            if (progress.length > 1) {
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) progress[1];
                if (galleryActivity.adapter instanceof BaseAdapter) {

                    if (list != null) {
                        galleryActivity.items.addAll(list);
                    }

                    ((BaseAdapter) galleryActivity.adapter).notifyDataSetChanged();
                }
            }
            // A null extra means prepareLoadState found no page, so setLoadState gets -1, null and 0.
            // Otherwise it gets the current loadState values.
            if (result.getExtra() == null) {
                galleryActivity.setLoadState(-1, null, 0);
            } else {
                galleryActivity.setLoadState(galleryActivity.loadState.getStatus(),
                        galleryActivity.loadState.getData(), galleryActivity.loadState.getCount());
            }
        }
    }
}
