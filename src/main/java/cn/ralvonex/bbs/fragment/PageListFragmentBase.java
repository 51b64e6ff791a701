/*
 * Base for fragments that show a cached, paged list with a loading view, a footer row that drives
 * paging, and a selection mode. A subclass's fetchData starts an AsyncLoadTask, whose
 * onGetAsyncLoadData calls loadWithCache. loadWithCache tries the cache under getCacheKey, falls
 * back to loadData, and reports through the task's progress. That progress arrives in
 * onGetAsyncLoadProgress, which replaces the items and sets the footer. onScroll starts a
 * PageListLoadTask when the footer row is last and at status 0. onFlagChanged switches selection
 * mode; in that mode clicks toggle note ids in selectedItems, and upbar indexes 10 and 11 run the
 * mark and download actions.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadDataListenerEx;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.async.ProgressReporter;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.adapter.FaceListAdapter;
import cn.ralvonex.bbs.adapter.ItemStyler;
import cn.ralvonex.bbs.model.LoadResult;
import cn.ralvonex.bbs.model.LoadState;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.view.LoadingView;
import cn.ralvonex.bbs.view.RetryListener;
import cn.ralvonex.bbs.view.pulltorefreshlistview.PullToRefreshListView;
import cn.ralvonex.cache.ObjectCache;
import cn.ralvonex.data.HistoryStore;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.NamedValue;
import cn.ralvonex.model.NoteKey;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.util.DateUtils;
import cn.ralvonex.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PageListFragmentBase
        extends UpbarFragmentBase
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RetryListener, 
        AsyncLoadDataListenerEx {
    
    protected PullToRefreshListView listView;
    protected LoadingView loadingView;
    /**
     * Maps a note id (Integer) to the selected NoteKey; emptied when onFlagChanged(true) ends
     * selection mode.
     */
    protected final Map selectedItems;
    /**
     * Rows currently shown; replaced as a whole in onGetAsyncLoadProgress and cleared by
     * resetAdapter and by subclasses before reloading.
     */
    protected final List items;
    /**
     * The first visible row last reported by onScroll, and -1 after a reset; onActivityCreated
     * restores it only when it indexes into items.
     */
    private int firstVisiblePosition;
    /**
     * Code of the last failed load, passed to showLoadError; set to the result's code, or to 100
     * when loadData returned null.
     */
    protected int errorCode;
    private View footerView;
    BaseAdapter adapter;
    /**
     * Paging state and also the footer row's data object. Status 0 waits for a scroll, 1 means a
     * page load has started, 2 shows the failure text, and -1 and 3 hide the row; it also carries
     * the cursor data and a count.
     */
    LoadState footer;
    /**
     * NORMAL opens a tapped item; SELECT toggles it in selectedItems.
     */
    private SelectionMode selectionMode;
    /**
     * Installed on the list only in NORMAL mode and removed while selecting.
     */
    private android.widget.AdapterView.OnItemLongClickListener itemLongClickListener;
    private AsyncLoadDataListener asyncLoadListener;

    public PageListFragmentBase() {
        selectedItems = new HashMap();
        items = new ArrayList();
        firstVisiblePosition = -1;
        errorCode = 0xffffff9c;
        footerView = null;
        adapter = null;
        footer = new LoadState();
        selectionMode = SelectionMode.NORMAL;
        itemLongClickListener = new PageListLongClickListener(this);
        asyncLoadListener = new PageListActionLoader(this);
    }

    protected static boolean isPullEnabled() {
        return true;
    }

    /**
     * Shows the selection count in the upbar title; does nothing until onAttach has found an
     * UpbarHost.
     */
    void updateSelectionCount() {
        if (upbar != null) {
            upbar.getTitleText().setText(
                    getString(R.string.select_some, new Object[] { Integer.valueOf(selectedItems.size()) }));
        }
    }

    /**
     * Writes the state into footer, then updates the footer row: hidden for -1 and 3, red failure
     * text for 2, and a spinner with loading text for any other state. addFooter must have run
     * first, because footerView is used directly.
     */
    void setFooterState(int state, Object tag, int count) {
        footer.setStatus(state);
        footer.setData(tag);
        footer.setCount(count);
        if (state == -1
                || state == 3) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            final ProgressBar progressBar = (ProgressBar) footerView
                    .findViewById(R.id.progressbar);
            final TextView textView = (TextView) footerView
                    .findViewById(R.id.textview);
            
            if (state == 2) {
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.loadfailed);
                textView.setTextColor(Color.RED);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                textView.setText(R.string.loading);
                textView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Lets helper classes in this package reach setFooterState.
     */
    static void callSetFooterState(PageListFragmentBase base, int state, Object tag, int count) {
        base.setFooterState(state, tag, count);
    }

    static void callToggleSelection(PageListFragmentBase base, BaseEntity entity) {
        base.toggleSelection(entity);
    }

    /**
     * Only NoteKey entries can be selected. They are keyed by note id, so two rows with the same
     * id share one selection.
     */
    void toggleSelection(BaseEntity entity) {
        if (!(entity instanceof NoteKey))
            return;
        
        NoteKey key = (NoteKey) entity;
        if (selectedItems.containsKey(Integer.valueOf(key.getNoteId())))
            selectedItems.remove(Integer.valueOf(key.getNoteId()));
        else
            selectedItems.put(Integer.valueOf(key.getNoteId()), key);

        // When the last selection is removed, only upbarListener.onToggled(true) is called;
        // otherwise the adapter redraws and the title count updates.
        if (selectedItems.size() == 0) {
            upbarListener.onToggled(true);
            return;
        } else {
            adapter.notifyDataSetChanged();
            updateSelectionCount();
        }

    }

    /**
     * Attaches the footer built by fillFooter to the result and lets HistoryStore count the items'
     * existing urls. It then reports the list, using an empty list for null so that
     * onGetAsyncLoadProgress takes its success branch.
     */
    private void applyResult(ProgressReporter progressReporter, LoadResult loadResult,
                             List itemList) {
        loadResult.setExtra(fillFooter(footer, itemList, loadResult.getCode()));
        HistoryStore.countExistingUrls(getHostActivity(),
                itemList);
        progressReporter.reportProgress(loadResult, itemList != null ? itemList : new ArrayList());
    }

    static void callUpdateSelectionCount(PageListFragmentBase base) {
        base.updateSelectionCount();
    }

    protected void showLoadingView() {
    }

    protected void showListView() {
    }

    protected abstract String getCacheKey();

    protected abstract BaseAdapter createAdapter();

    protected void onCacheLoaded() {
    }

    /**
     * Called from loadWithCache after network items are reported and before they are cached; posts
     * a RefreshStopRunnable to the UI thread.
     */
    protected void onNetworkLoaded() {
        Activity activity = getHostActivity();
        if (activity != null)
            activity.runOnUiThread(new RefreshStopRunnable(this));
    }

    /**
     * Clears the items, then clears the adapter's seen ids or notifies it. If there is no adapter
     * yet but the list view exists, it creates and attaches one. Any exception in that step is
     * printed and ignored. A new fetch starts only when listView exists.
     */
    public void resetAdapter() {
        Log.i("PageListFragmentBase", "resetAdapter");
        items.clear();
        firstVisiblePosition = -1;
        try {
            if (adapter != null) {
                if (adapter instanceof FaceListAdapter)
                    ((FaceListAdapter) adapter).clearSeenIds();
                else
                    adapter.notifyDataSetChanged();
            } else if (listView != null) {
                adapter = createAdapter();
                listView.setAdapter(adapter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (listView != null) {
            showLoadingView();
            footerView.setVisibility(View.GONE);
            fetchData(false);
        }
    }

    protected LoadState fillFooter(LoadState footer, List items,
                                   int code) {
        // Returning null here makes onGetAsyncLoadProgress hide the footer with state -1.
        return null;
    }

    protected abstract ResultCode loadData(LoadResult loadResult);

    protected final List loadWithCache(ProgressReporter progressReporter,
                                       LoadResult loadResult) {
        ArrayList itemList = null;
        // Without a host activity, nothing is loaded and null is returned.
        if (getHostActivity() ==null) {
            return null;
        }

        // The cursor message, or else a code above 1, is appended so each page has its own cache
        // entry; for example, module_7_2 with message 1234 becomes module_7_2_1234.
        String cacheKey = getCacheKey();
        if (!TextUtils.isEmpty(loadResult.getMessage()))
            cacheKey = new StringBuilder().append(cacheKey).append("_")
                    .append(loadResult.getMessage()).toString();
        else if (loadResult.getCode() > 1)
            cacheKey = new StringBuilder().append(cacheKey).append("_")
                    .append(loadResult.getCode()).toString();

        NamedValue namedValue = ObjectCache.loadObject(
                getHostActivity(), cacheKey);

        // A result not marked success uses the cached list straight away, but only when
        // isNotMoreThanTenMinutesAhead rejects the entry's date or the network is down; otherwise
        // the cache is kept as a fallback.
        if (!loadResult.isSuccess() && namedValue != null
                && namedValue.getValue() != null) {
            itemList = (ArrayList) namedValue.getValue();
            if (!DateUtils
                    .isNotMoreThanTenMinutesAhead(namedValue.getDate())
                    || !UiUtils.isNetworkAvailable(getHostActivity())) {
                applyResult(progressReporter, loadResult, itemList);
                onCacheLoaded();
                return itemList;
            }
        }

        ResultCode resultCode = loadData(loadResult);
        // Success reports the list and then replaces the cache entry. Failure records the error
        // code and falls back to any cached list; with no cache it reports footer status 2 and no
        // list, which onGetAsyncLoadProgress shows as a load error.
        if (resultCode != null && resultCode.isSuccess()) {
            itemList = (ArrayList) resultCode.getData();
            applyResult(progressReporter, loadResult, itemList);
            onNetworkLoaded();
            ObjectCache.saveObject(
                    getHostActivity(), cacheKey,
                    itemList);
        } else {
            errorCode = resultCode == null ? 100
                    : resultCode.getCode();
            if (namedValue != null && namedValue.getValue() != null) {
                itemList = (ArrayList) namedValue.getValue();
                applyResult(progressReporter, loadResult, itemList);
            } else {
                footer.setStatus(2);
                loadResult.setExtra(footer);
                progressReporter.reportProgress(loadResult);
                itemList = null;
            }
        }
        return itemList;
    }

    @Override
    public void refresh() {
        // With no network, only a toast is shown. Otherwise a pull that is not refreshing is
        // finished, and the loading view replaces an empty list.
        Activity activity = getHostActivity();
        if (activity != null) {
            if (!UiUtils.isNetworkAvailable(activity)) {
                UiUtils.showToast(activity, R.string.noconnectionremind);
                return;
            }
            if (listView != null && !listView.isRefreshing())
                listView.finishPull();
            if (items == null || items.size() <= 0) {
                showLoadingView();
                footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onIndexChanged(int index) {
        super.onIndexChanged(index);
        if (index == 10 || index == 11) {
            if (selectedItems.size() == 0) {
                UiUtils.showToast(getHostActivity(),
                        R.string.no_select);
                return;
            }
            if (index == 10) {
                (new AsyncLoadTask(getHostActivity(), asyncLoadListener,
                        "mark", getHostActivity().getString(R.string.submiting))).execute(new Void[0]);
                return;
            } else {
                (new AsyncLoadTask(getHostActivity(), asyncLoadListener,
                        "download", getHostActivity().getString(R.string.submiting))).execute(new Void[0]);
                return;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    protected final void addFooter(ListView listView1) {
        // The footer LoadState is the row's data object, which is how onScroll recognises the
        // footer row; the row starts hidden.
        footerView = View.inflate(getHostActivity(),
                R.layout.listloaditem, null);
        listView1.addFooterView(footerView, footer, true);
        footerView.setVisibility(View.GONE);
    }

    /**
     * values[0] is the LoadResult, and values[1], when present, is the new item list; its absence
     * means the load failed.
     */
    @Override
    public final void onGetAsyncLoadProgress(Object progress,
            Object... values) {
        LoadResult loadResult = (LoadResult) values[0];
        if (values.length > 1) {
            List itemList = (List) values[1];
            // While the list holds items, a list no longer than it whose items all equal its prefix
            // is ignored. For example, 20 new items matching the first 20 of 50 change nothing, and
            // the footer is left as it was.
            if (!items.isEmpty() && itemList.size() <= items.size()) {
                int length = itemList.size();
                boolean flag = true;
                for (int i = 0; i < length; i++) {
                    if (((BaseEntity) itemList.get(i))
                            .equals(items.get(i)))
                        continue;
                    flag = false;
                    break;
                }

                if (flag)
                    return;
            }

            // Without an adapter, the items stay unchanged, but the list is still shown.
            if (adapter != null) {
                items.clear();
                items.addAll(itemList);
                if (adapter instanceof FaceListAdapter)
                    ((FaceListAdapter) adapter).clearSeenIds();
                else
                    adapter.notifyDataSetChanged();
            }
            showListView();
        } else {
            showLoadError(errorCode);
        }
        // A null extra hides the footer. Otherwise the row is redrawn from the fields already in
        // footer, because fillFooter and the failure branch of loadWithCache both write that same
        // object.
        if (loadResult.getExtra() == null)
            setFooterState(-1, null,
                    0);
        else
            setFooterState(footer.getStatus(), footer.getData(),
                    footer.getCount());
        
    }

    @Override
    public final void onFlagChanged(boolean flag) {
        super.onFlagChanged(flag);
        if (flag) {
            selectionMode = SelectionMode.NORMAL;
            if (listView != null) {
                listView.setOnItemLongClickListener(itemLongClickListener);
            }
            selectedItems.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else {
            selectionMode = SelectionMode.SELECT;
            if (listView != null) {
                listView.setOnItemLongClickListener(null);
            }
            updateSelectionCount();
        }
    }

    @Override
    public PageOptions configureUpbar(PageOptions pageOptions) {
        return super.configureUpbar(pageOptions);
    }

    protected void showLoadError(int errorCode) {
        // addFooter must have run, because footerView is used directly.
        footerView.setVisibility(View.GONE);
    }

    @Override
    public final PageOptions configureUpbarMore(
            PageOptions pageOptions) {
        pageOptions.hidePager();
        pageOptions.setShowMenu(false);
        pageOptions.enableComment();
        pageOptions.enableShare();
        return pageOptions;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        adapter = createAdapter();
        selectionMode = SelectionMode.NORMAL;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setAdapter(adapter);
        Activity activity = getHostActivity();
        if (items.size() > 0) {
            if (firstVisiblePosition >= 0
                    && firstVisiblePosition < items.size())
                listView.setSelection(firstVisiblePosition);
        } else {
            showLoadingView();
            fetchData(false);
        }
        listView.setOnRefreshListener(new PageListRefreshListener(this, activity));
    }

    protected abstract void fetchData(boolean flag);

    @Override
    public Object onGetAsyncLoadData(AsyncLoadTask task,
            Object loadResult) {
        Object obj = null;
        if (loadResult instanceof LoadResult)
            obj = loadWithCache(task, (LoadResult) loadResult);
        return obj;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(Object obj, Object loadResult) {
        // Resets the upbar listener whenever one exists, whatever the load returned.
        if (upbarListener != null) {
            upbarListener.onReset();
        }
    }    

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        BaseEntity entity = (BaseEntity) adapterView.getItemAtPosition(position);
        
        // In NORMAL mode a NoteKey opens the profile on every click, but markDeleted and the
        // adapter highlight happen only while isDeleted is still false.
        if (selectionMode == SelectionMode.SELECT) {
            toggleSelection(entity);
        } else if (entity instanceof NoteKey) {
            NoteKey key = (NoteKey) entity;
            Navigator.openProfile(view.getContext(), entity);
            if (key.isDeleted()) {
                return;
            }
            key.markDeleted();
            if (adapter != null && adapter instanceof ItemStyler)
                ((ItemStyler) adapter).highlight(view);
        }
    }

    /**
     * The position is saved so onActivityCreated can restore it.
     */
    @Override
    public void onScroll(AbsListView absListView, int position, int count,
            int total) {
        firstVisiblePosition = position;
        // footer reached while idle: load the next page
        if (absListView.getLastVisiblePosition() == total - 1
                && absListView
                        .getItemAtPosition(absListView
                                .getLastVisiblePosition()) == footer
                && footer.getStatus() == 0) {
            // Setting status 1 before starting the task keeps further scroll events from starting
            // a second load of the same page.
            setFooterState(1, footer.getData(),
                    footer.getCount());
            (new PageListLoadTask(this, footer)).execute(new Void[0]);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
