/*
 * Loads the hot-posts list page by page through PageListFragmentBase, supplying the cache key,
 * adapter, page request and footer rule. loadData asks ForumApi for one page of 50 items on Wi-Fi
 * or 20 otherwise. fillFooter then decides from the returned count whether another page follows.
 * preloadCache fills the same "cache_hot" entry ahead of time, and the cache and network callbacks
 * post runnables to the UI thread.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ralvonex.api.ForumApi;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.adapter.TopicSimpleAdapter;
import cn.ralvonex.bbs.model.LoadResult;
import cn.ralvonex.bbs.model.LoadState;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.view.LoadingView;
import cn.ralvonex.bbs.view.pulltorefreshlistview.PullToRefreshListView;
import cn.ralvonex.model.NamedValue;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.cache.ObjectCache;
import cn.ralvonex.util.DateUtils;
import cn.ralvonex.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends PageListFragmentBase {

    /**
     * Sent to getHotPosts as the argument after the page length and checked in fillFooter; at 2
     * the footer keeps the last item's page number.
     */
    private int pageType = 2;
    /**
     * Not the page length: it is passed as the last getHotPosts argument, while loadData picks the
     * page length itself.
     */
    private int pageSize = 2;

    @Override
    protected final String getCacheKey() {
        return "cache_hot";
    }


    @Override
    protected final BaseAdapter createAdapter() {
        TopicSimpleAdapter adapter = new TopicSimpleAdapter(getActivity(), items);
        // Shares selectedItems with the adapter for highlighting.
        adapter.setHighlights(selectedItems);
        return adapter;
    }

    @Override
    protected final void onCacheLoaded() {
        Activity activity = getActivity();
        if (activity != null) {
            // Posts HotRefreshRunnable to the UI thread; without an activity nothing runs.
            activity.runOnUiThread(new HotRefreshRunnable(this));
        }
    }

    @Override
    protected final void onNetworkLoaded() {
        super.onNetworkLoaded();
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new HotLoadMoreRunnable(this));
        }
    }

    @Override
    protected final void showLoadingView() {
        // Shows the loading view's content state and hides the list, while showListView sets state
        // 0 and shows the list.
        loadingView.showContent();
        listView.setVisibility(View.GONE);
    }

    @Override
    protected final void showListView() {
        loadingView.showState(0);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_list_layout, container, false);

        // 获取控件
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        loadingView.setRetryListener(this);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        listView.setOnScrollListener(this);
        listView.setFastScrollEnabled(true);

        addFooter(listView);
        // Called after the footer is added, so the posted HotRefreshRunnable runs against a
        // complete list.
        onCacheLoaded();

        return view;
    }

    /**
     * 填充底部信息
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected final LoadState fillFooter(LoadState state, List resultList, int pageSize) {
        // count takes the pageSize argument; status 0 and null data are the starting values.
        state.setCount(pageSize);
        state.setStatus(0);
        state.setData(null);

        int size = resultList == null ? 0 : resultList.size();

        // A page of exactly 20 or 50 items is full, so more may follow. Any other size, such as 37
        // or an empty or null list, sets status 3, the no-more-data case.
        if (size == 20 || size == 50) {
            NoteSummary currentItem = (NoteSummary) resultList.get(resultList.size() - 1);
            state.setData(pageType == 2 ? currentItem.getPageNo() : null);
        } else { // 没有更多数据
            state.setStatus(3);
        }
        return state;
    }

    @Override
    protected final ResultCode loadData(LoadResult result) {
        int pageIndex = 1;
        try {
            // The page number travels in the result's message; a missing or non-numeric value
            // leaves page 1.
            pageIndex = Integer.parseInt(result.getMessage());
        } catch (Exception e) {
        }

        ResultCode rc = null;
        // This local hides the field of the same name.
        int pageSize = UiUtils.isWifiConnected((Context) getActivity()) ? 50 : 20;
        rc = ForumApi.getHotPosts(getActivity(), pageIndex, pageSize, pageType, this.pageSize);
        return rc;
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final PageOptions configureUpbar(PageOptions options) {
        super.configureUpbar(options);
        options.setTitleId(R.string.bar_hots);
        options.enableReport();
        options.enableCopy();
        options.setShowSearch(false);
        return options;
    }


    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    protected final void showLoadError(int errorCode) {
        super.showLoadError(errorCode);
        if (loadingView != null) {
            // Error code 10000 shows state 1; any other code shows state 3.
            if (errorCode == 10000) {
                loadingView.showState(1);
            } else {
                loadingView.showState(3);
            }
        }
    }

    @Override
    protected final void fetchData(boolean isSorted) {
        getActivity();

        // isSorted goes into the LoadResult, which the task receives along with this fragment.
        LoadResult result = new LoadResult(isSorted);
        new AsyncLoadTask(this, result).execute();
    }

    @Override
    public final void onRetry() {
        // Retry calls the parent's refresh directly.
        super.refresh();
    }

    public static final void preloadCache(Context context) {
        // 加载缓存
        NamedValue news = ObjectCache.loadObject(context, "cache_hot");
        // Fetches when there is no cache entry, its value is null, or the date check on the stored
        // date returns true.
        if (news == null || news.getValue() == null || DateUtils.isNotMoreThanTwentyDaysAhead(news.getDate())) {
            // The same request as loadData's first page: page 1, 50 or 20 items by Wi-Fi state,
            // and 2 and 2 for the last two arguments.
            ResultCode rc = ForumApi.getHotPosts(context, 1, UiUtils.isWifiConnected(context) ? 50 : 20, 2, 2);
            // 保存内容
            if (rc != null && rc.isSuccess()) {
                // Only a successful result replaces the cached list; a failure leaves the old
                // entry in place.
                ObjectCache.saveObject(context, "cache_hot", (ArrayList) rc.getData());
            }
        }
    }
}
