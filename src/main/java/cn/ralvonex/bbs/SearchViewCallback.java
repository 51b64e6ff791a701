/*
 * Connects the search result list to SearchActivity. It supplies the adapter, fetches later pages
 * through loadSearchPage, and forwards their progress to onGetAsyncLoadProgress with a null tag,
 * which makes those pages append.
 */
package cn.ralvonex.bbs;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import cn.ralvonex.async.ProgressReporter;
import cn.ralvonex.bbs.adapter.FaceListAdapter;
import cn.ralvonex.bbs.view.LoadCallback;
import cn.ralvonex.model.TypedValue;

import java.util.List;

final class SearchViewCallback implements LoadCallback {
    final SearchActivity searchActivity;

    SearchViewCallback(SearchActivity activity) {
        searchActivity = activity;
    }

    @Override
    public final BaseAdapter createAdapter(List items) {
        return new FaceListAdapter(searchActivity, items, true);
    }

    @Override
    public final void loadData(final ProgressReporter reportor, final TypedValue requestParam) {
        // A null value is the stop marker that loadSearchPage stores after a short or failed page,
        // so no request is made.
        if (requestParam.getValue() != null) {
            int pageNo = ((Integer) requestParam.getValue()).intValue();
            searchActivity.loadSearchPage(reportor, searchActivity.keyword, pageNo);
        }
    }

    @Override
    public final void notifyProgress(Object... progress) {
        searchActivity.onGetAsyncLoadProgress(null, progress);
    }

    @Override
    public final boolean hasMore() {
        // With no keyword, no search has run, so the list asks for nothing more.
        return !TextUtils.isEmpty(searchActivity.keyword);
    }
}
