/*
 * Shows a paged topic list for the category that the current MainActivity associates with this
 * fragment. Bar selections arrive in onBarItemSelected, which switches between list types 100, 101
 * and 102 or sets a tag filter. Either way it clears the items and calls the base refresh. During
 * a load, the base class's loadWithCache calls loadData, where listType-derived sortType and
 * ownerOnly, filterKey and the cursor in the LoadResult message choose the ForumApi query.
 * fillFooter turns each full page into the cursor for the next one, and getCacheKey separates
 * cached pages by category and sortType.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ralvonex.api.ForumApi;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.MainActivity;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.adapter.FaceListAdapter;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.gesture.BarSelectListener;
import cn.ralvonex.bbs.model.LoadResult;
import cn.ralvonex.bbs.model.LoadState;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.view.LoadingView;
import cn.ralvonex.bbs.view.pulltorefreshlistview.PullToRefreshListView;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.util.UiUtils;

import java.util.List;

public final class ModuleFragment
        extends PageListFragmentBase
        implements BarSelectListener {
    /**
     * Holds 100, 101 or 102, changed only by setListType and resetAdapter; it fixes sortType and
     * ownerOnly and decides which sort menu entry is checked.
     */
    private int listType;
    /**
     * When 2, pages are chained by the last item's reply time; any other value chains them by note
     * id. It is also part of the cache key.
     */
    private int sortType;
    /**
     * Title of the selected tag bar item, or null for no filter; list type 101 and the category's
     * own bar item both clear it.
     */
    private String filterKey;
    /**
     * 20 by default and 50 on Wi-Fi; recomputed at the start of each loadData call.
     */
    private int pageSize;
    /**
     * Passed straight to ForumApi.getTopicList; true only for list type 101.
     */
    private boolean ownerOnly;
    
    public ModuleFragment() {
        listType = 100;
        sortType = 2;
        filterKey = null;
        ownerOnly = false;
    }

    /**
     * Looked up on every call from the current MainActivity rather than from the arguments bundle.
     * It returns null when there is no current activity, and loading, cache keys and bar handling
     * then fall back or do nothing.
     */
    final synchronized Category2 getSelectedCategory() {
        MainActivity activity = (MainActivity) Navigator.getCurrentActivity();
        return (activity == null) ? null
                                  : activity.getModuleOf(this);
    }

    public static ModuleFragment newInstance(Category2 category2) {
        ModuleFragment newFragment = new ModuleFragment();
        Bundle bundle = new Bundle();
        // Stores the category as a serializable argument under the key contant_data.
        bundle.putSerializable("contant_data", category2);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Checks each item whose id equals checkId and unchecks every other one; if none match, all
     * end up unchecked.
     */
    private static void updateCheckedState(List<BarItem> barItemList,
            int checkId) {
        for (BarItem tempItem : barItemList) {
            if (tempItem.getId() == checkId) {
                tempItem.setChecked(true);
            } else {
                tempItem.setChecked(false);
            }
        }
    }
    
    /**
     * Returns without changing any field when the type is unchanged, or when the network is down
     * (a toast is shown then). Values other than 100, 101 and 102 are stored but get the same
     * settings as 100.
     */
    private void setListType(int listType) {
        if (this.listType == listType)
            return;
        if (!UiUtils.isNetworkAvailable(getHostActivity())) {
            UiUtils.showToast(getHostActivity(),
                    R.string.noconnectionremind);
            return;
        }
        this.listType = listType;
        switch (listType) {
        case 100:
            sortType = 2;
            ownerOnly = false;
            break;
        case 101:
            // Only type 101 drops the tag filter; types 100 and 102 keep the current filterKey.
            filterKey = null;
            sortType = 2;
            ownerOnly = true;
            break;
        case 102:
            sortType = 1;
            ownerOnly = false;
            break;
        default:
            sortType = 2;
            ownerOnly = false;
            break;
        }
        // The parameters are set before refreshing, so the refresh starts from the new values. The
        // old rows go first: a reload that only repeats their start would otherwise be ignored.
        items.clear();
        super.refresh();
    }

    @Override
    protected final void showLoadingView() {
        // Hides the list and asks loadingView to showContent while a first page loads.
        loadingView.showContent();
        listView.setVisibility(View.GONE);
    }

    @Override
    protected final void showListView() {
        // Shows the list and puts loadingView in state 0 once items have arrived.
        loadingView.showState(0);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected final String getCacheKey() {
        // For example, category id 7 with sortType 2 gives module_7_2, and with no category it is
        // module_2; loadWithCache appends the page cursor or code to this.
        Category2 category2 = getSelectedCategory();
        return (category2 != null) ? ("module_" + category2.getId() + "_"
                + sortType) : ("module_" + sortType);
    }

    @Override
    protected final BaseAdapter createAdapter() {
        // Builds a FaceListAdapter over the base class's items and passes selectedItems to
        // setHighlights.
        FaceListAdapter faceListAdapter = new FaceListAdapter(getHostActivity(),
                (items));
        faceListAdapter.setHighlights(selectedItems);
        return (BaseAdapter) faceListAdapter;
    }

    @Override
    protected final void onCacheLoaded() {
        // Reached from loadWithCache after cached items are reported, and also from
        // configureUpbar. The list gets the category id as its cache key, and the remaining work
        // is posted to the UI thread as a ModuleRefreshRunnable.
        Category2 category2 = getSelectedCategory();
        if (category2 != null && listView != null) {
            listView.setCacheKey(category2.getId());
            Activity activity = getHostActivity();
            if (activity != null)
                activity.runOnUiThread(new ModuleRefreshRunnable(this));
        }
    }

    @Override
    protected final void onNetworkLoaded() {
        // Keeps the base step, which posts a RefreshStopRunnable, and also posts a
        // ModuleLoadRunnable when both the activity and the category are known.
        super.onNetworkLoaded();
        Activity activity = getHostActivity();
        Category2 category2 = getSelectedCategory();
        if (activity != null && category2 != null)
            activity.runOnUiThread(new ModuleLoadRunnable(this));
    }

    @Override
    public final void resetAdapter() {
        // Restores the list type 100 settings before the base clears the items and fetches again;
        // filterKey is not reset here.
        listType = 100;
        sortType = 2;
        ownerOnly = false;
        super.resetAdapter();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The footer is added here, before onActivityCreated sets the adapter; onScroll relies on
        // that footer row to start the next page.
        View view = inflater.inflate(R.layout.module, group, false);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        loadingView.setRetryListener(this);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView.setOnScrollListener(this);
        listView.setFastScrollEnabled(true);
        addFooter(listView);
        return view;
    }

    @Override
    protected final LoadState fillFooter(LoadState footer, List items, int code) {
        // The returned footer becomes the LoadResult extra. Status 0 lets onScroll request the
        // next page and status 3 hides the footer; the data holds the cursor for that request.
        footer.setCount(code);
        footer.setStatus(0);
        footer.setData(null);

        // A null list counts as length 0, and like any length other than 20 or 50 it ends paging
        // with status 3. Either full size counts, whatever pageSize was requested.
        int len = items == null ? 0 : items.size();
        // a full page (20 or 50 items) means more may follow
        if (len == 20 || len == 50) {
            // The last item is the cursor: its reply time when sortType is 2, otherwise its note
            // id as text. For example, 50 id-sorted items ending with note 1234 give data "1234".
            NoteSummary m = (NoteSummary) items.get(items.size() - 1);
            footer.setData(sortType == 2 ? m
                    .getReplyTime() : Integer.toString(m.getNoteId()));
        } else
            footer.setStatus(3);
        return footer;
    }


    @Override
    protected final ResultCode loadData(LoadResult result) {
        // With no selected category, null is returned, and loadWithCache records it as error 100.
        ResultCode resultCode = null;
        Category2 category2 = getSelectedCategory();
        if (category2 == null)
            return resultCode;
        
        // Recomputed on every load, so a change of network changes the size of the next request.
        this.pageSize = 20;
        if (UiUtils.isWifiConnected(getHostActivity()))
            this.pageSize = 50;

        // The cursor from the LoadResult message goes in the seventh argument when sortType is 2
        // and in the sixth otherwise, matching the kind of value fillFooter stored; the other slot
        // gets null.
        if (sortType == 2) {
            resultCode = ForumApi.getTopicList(getHostActivity(),
                    category2.getId(), pageSize, sortType, filterKey,
                    null, result.getMessage(), ownerOnly);
        } else {
            resultCode = ForumApi.getTopicList(getHostActivity(),
                    category2.getId(), pageSize, sortType, filterKey,
                    result.getMessage(), null, ownerOnly);
        }
        return resultCode;
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

    @Override
    public final void onIndexChanged(int index) {
        super.onIndexChanged(index);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onBarItemSelected(BarItem barItem) {
        int id = barItem.getId();
        Category2 category2 = getSelectedCategory();
        if (category2 == null) {
            return;
        }

        // order menu: check the entry of the current list type
        if (id == R.string.menu_sort) {
            List<BarItem> list = barItem.getSubItems();
            if (list != null) {
                switch (listType) {
                case 100:
                    updateCheckedState(list, R.string.menu_sort_replytime);
                    break;
                case 101:
                    updateCheckedState(list, R.string.menu_sort_essence);
                    break;
                case 102:
                    updateCheckedState(list, R.string.menu_sort_new);
                    break;
                default:
                    updateCheckedState(list, R.string.menu_sort_replytime);
                    break;
                }
            }
        }

        // Each of the three sort entries goes through setListType, which ignores reselecting the
        // current type.
        if (id == R.string.menu_sort_replytime) {
            setListType(100);
        }
        
        if (id == R.string.menu_sort_essence) {
            setListType(101);
        }
        
        if (id == R.string.menu_sort_new) {
            setListType(102);
        }
        
        // The tag submenu checks the entry whose title equals filterKey and unchecks the rest.
        if (id == R.string.menu_sub) {
            List<BarItem> list = barItem.getSubItems();
            if (list != null) {
                for (BarItem tempItem : list) {
                    if(tempItem.getTitle().equals(filterKey)) {
                        tempItem.setChecked(true);
                    } else {
                        tempItem.setChecked(false);
                    }
                }
                
                if (filterKey == null) {
                    // 未选择标签时选中第一项
                    BarItem allItem = list.get(0);
                    allItem.setChecked(true);
                }
            }
        }
        
        // The category's own bar item is recognised by the hashCode of the category id; selecting
        // it drops the tag filter and refreshes from an empty list.
        if (id == category2.getId().hashCode()) {
            filterKey = null;
            items.clear();
            super.refresh();        
        }
        
        // Id -110 is handled as a tag item; the network is checked first because the filter would
        // otherwise be changed with no load possible.
        if ( id == -110 ) {
            if (getHostActivity() != null && !UiUtils.isNetworkAvailable(getHostActivity())) {
                UiUtils.showToast(getHostActivity(),
                        R.string.noconnectionremind);
                return;
            }
            // 点标签
            filterKey = barItem.getTitle();
            // setListType clears filterKey for type 101, so a tag picked there switches to type
            // 100, which keeps the new filter and clears and refreshes on its own; any other type
            // clears and refreshes here.
            if (listType == 101) {
                setListType(100);
            } else {
                items.clear();
                super.refresh();
            }
        }
    }


    @Override
    public final PageOptions configureUpbar(PageOptions pageOptions) {
        // Labels the header with the category name and calls onCacheLoaded to repeat its cache-key
        // and runnable step on the calling thread; with no category, the app name becomes the
        // title.
        super.configureUpbar(pageOptions);
        pageOptions.setShowHeader(true);
        Category2 category2 = getSelectedCategory();
        if (category2 != null) {
            pageOptions.setLabel(category2.getName());
            onCacheLoaded();
        } else {
            pageOptions.setLabel(null);
            pageOptions.setTitleId(R.string.app_name);
        }
        pageOptions.enableCopy();
        pageOptions.setShowMenu(true);
        pageOptions.enableVote();
        pageOptions.enableReport();
        pageOptions.setShowSearch(false);
        return pageOptions;
    }


    @Override
    protected final void showLoadError(int errorCode) {
        // After the base hides the footer, error 10000 puts the loading view in state 1 and any
        // other code puts it in state 3.
        super.showLoadError(errorCode);
        if (loadingView != null) {
            if (errorCode == 10000) {
                loadingView.showState(1);
            } else {
                loadingView.showState(3);
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    protected final void fetchData(boolean flag) {
        getHostActivity();
        LoadResult loadResult = new LoadResult(flag, (byte) 0);
        AsyncLoadTask asyncLoadTask = new AsyncLoadTask(this,
                loadResult);
        asyncLoadTask.execute(new Void[0]);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onRetry() {
        super.refresh();
    }


}
