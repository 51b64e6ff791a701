/*
 * Lists downloaded favourites from a cursor loader and lets the user open one or mark several for
 * deletion. A long press, refused while any download is running, toggles the pressed row through
 * toggleCursorItem. In SelectionMode.SELECT plain taps toggle rows as well. Toggling flips the
 * row's delete flag in OfflineDeleteFlags or OfflineNoteDao and keeps checkedItems in step.
 * onIndexChanged handles upbar actions: 9 purges the flagged offline data and runs
 * CollectLoadCallback on a copy of the selection, and 11 runs CollectDownloadLoader for the
 * signed-in user. The fragment listens to EventDispatcher from onCreate to onDestroy and restarts
 * loader 0 on each refresh event.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.bbs.adapter.DownloadCursorAdapter;
import cn.ralvonex.bbs.adapter.ItemStyler;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.offline.OfflineDeleteFlags;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.misc.OfflineTaskLauncher;
import cn.ralvonex.bbs.view.LoadingView;
import cn.ralvonex.model.CollectItem;
import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.event.RefreshListener;
import cn.ralvonex.offline.DownloadDao;
import cn.ralvonex.session.SessionManager;
import cn.ralvonex.util.NoteKeyConverter;
import cn.ralvonex.util.NumberUtils;
import cn.ralvonex.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class CollectDownloadFragment extends UpbarFragmentBase implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RefreshListener {
    private static final String TAG = CollectDownloadFragment.class.getName();
    private ListView listView;
    LoadingView loadingView;
    private TextView emptyView;
    /**
     * Set in onAttach; the DAO calls and toasts in this class use it.
     */
    Activity activity;
    /**
     * Built in onActivityCreated; stays null if no activity was attached at that point.
     */
    android.support.v4.widget.CursorAdapter listAdapter;
    /**
     * Selected rows keyed by "id_collectType", so id 12 of type 0 gives "12_0", each mapped to its
     * CollectItem; its size is the count shown in the title.
     */
    Map checkedItems = new HashMap();
    /**
     * Visited state per NoteKeyConverter category key, true once the row was opened; the
     * DownloadCursorAdapter is given this same map.
     */
    Map downloadedItems = new HashMap();
    /**
     * NORMAL opens a note on tap; SELECT toggles the tapped row.
     */
    private SelectionMode mode = SelectionMode.NORMAL;
    LoginSession accountStore = null;

    /**
     * Callbacks for loader 0, used by initLoader in onActivityCreated and by restartLoader in
     * unregisterObserver.
     */
    private LoaderManager.LoaderCallbacks loaderObserver = new CollectDownloadLoaderCallbacks(this);

    private void updateCountText() {
        try {
            // Fills the title with select_some formatted with the selection size, so 3 selected
            // rows give the string formatted with 3; any exception while updating is ignored.
            upbar.getTitleText().setText(getString(R.string.select_some, new Object[]{Integer.valueOf(checkedItems.size())}));
        } catch (Exception e) {
        }
    }

    /**
     * Resets the upbar through its listener when one is set.
     */
    final void hideLoading() {
        if (upbarListener != null) {
            upbarListener.onReset();
        }
    }

    final void unregisterObserver() {
        // Restarts loader 0 with the same callbacks so the cursor is queried again; onRefresh uses
        // this as its refresh path.
        getLoaderManager().restartLoader(0, null, loaderObserver);
    }

    private void toggleCursorItem(Cursor cursor) {
        CollectItem ci = CollectItem.fromCursor(cursor);
        int id = ci.getId();
        String key = id + "_" + ci.getCollectType();
        // flag is the new delete state: a row whose isDeleted is 1 becomes unflagged, and any
        // other value becomes flagged.
        boolean flag = ci.isDeleted() != 1;

        // Type 0 rows keep their flag in OfflineDeleteFlags, all other types in OfflineNoteDao.
        if (ci.getCollectType() == 0) {
            OfflineDeleteFlags.setDeleteFlag(activity, id, flag);
        } else {
            OfflineNoteDao.setDeleteFlag(activity, id, flag);
        }

        // checkedItems follows the new flag, so toggling the same row twice leaves the selection
        // as it was.
        if (flag) {
            if (!checkedItems.containsKey(key)) {
                checkedItems.put(key, ci);
            }
        } else {
            if (checkedItems.containsKey(key)) {
                checkedItems.remove(key);
            }
        }
        // When the last selected row is removed the upbar gets onToggled(true); otherwise only the
        // count in the title is updated.
        if (checkedItems.size() == 0) {
            upbarListener.onToggled(true);
        } else {
            updateCountText();
        }
    }

    // 根据配置显示加载中或隐藏加载视图
    static void updateLoadingView(CollectDownloadFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // Which view shows depends on isLoggedIn. With no activity, state 0 is used.
            if (new AppConfigStore(activity).isLoggedIn()) {
                fragment.loadingView.showContent();
            } else {
                fragment.loadingView.showState(0);
            }
        } else {
            fragment.loadingView.showState(0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.offline_downloaded_layout, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        // The empty text shows in place of the list while the adapter has no rows.
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public final void refresh() {
        Activity activity = getActivity();
        // A detached fragment skips the refresh.
        if (activity == null) {
            return;
        }
        UserAccount user = SessionManager.getUser(accountStore);
        // Without a signed-in user the upbar is reset and the login screen opened instead of
        // loading.
        if (user == null) {
            hideLoading();
            Navigator.openLogin((Context) activity);
            return;
        }
        // OfflineSaveLoader receives the activity and user; this task is created without a
        // progress message.
        AsyncLoadTask task = new AsyncLoadTask(new OfflineSaveLoader(this, activity, user));
        task.execute();
    }


    @Override
    public final void onIndexChanged(int index) {
        if (index == 9) {

            Map currentCheckedItems = new HashMap();
            // The selection is copied before checkedItems is cleared below, so CollectLoadCallback
            // still receives the chosen rows.
            currentCheckedItems.putAll(checkedItems);

            // 删除选中的离线阅读数据
            OfflineNoteDao.purgeDeleted(activity);

            checkedItems.clear();
            // The same onToggled(true) call that toggleCursorItem makes when the selection becomes
            // empty.
            upbarListener.onToggled(true);

            AsyncLoadTask task = new AsyncLoadTask(new CollectLoadCallback(this, currentCheckedItems));
            task.execute();
        }
        if (index == 11) {
            if (activity != null) {
                UserAccount user = SessionManager.getUser(accountStore);

                // userId is 0 when nobody is signed in.
                int userId = user == null ? 0 : user.getUserId();
                CollectDownloadLoader loader = new CollectDownloadLoader(this, userId);
                String message = activity.getString(R.string.message_loading);
                // Shows message_loading while it runs; the null is the task data.
                AsyncLoadTask task = new AsyncLoadTask(activity, loader, null, message);
                task.execute();
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy(); keep the two paired.
        EventDispatcher.getInstance().addRefreshListener(this);
        accountStore = new AppConfigStore(getActivity());
    }

    @Override
    public final void onFlagChanged(boolean flag) {
        super.onFlagChanged(flag);
        // true returns to NORMAL: long press works again and, if rows were selected, the delete
        // flags in both stores are reset and the selection cleared.
        if (flag) {
            mode = SelectionMode.NORMAL;
            if (listView != null) {
                listView.setOnItemLongClickListener(this);
            }
            if (checkedItems != null && checkedItems.size() > 0) {
                // With no activity the flags and checkedItems are left untouched.
                if (activity != null) {
                    OfflineDeleteFlags.resetDeleteFlags(activity);
                    OfflineNoteDao.resetDeleteFlags(activity);
                    checkedItems.clear();
                }
            }
        } else {
            // false enters SELECT: long press is switched off so only taps toggle rows, and the
            // title shows the count.
            mode = SelectionMode.SELECT;
            listView.setOnItemLongClickListener(null);
            updateCountText();
        }
    }

    @Override
    public final PageOptions configureUpbar(PageOptions options) {
        super.configureUpbar(options);
        options.setShowHeader(true);
        options.setTitleId(R.string.bar_my_downloads);
        options.setShowMenu(true);
        options.enableCopy();
        options.setShowSearch(false);
        options.enableReport();
        return options;
    }


    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final PageOptions configureUpbarMore(PageOptions options) {
        Activity activity = getActivity();
        options.hidePager();
        if (activity != null) {
            // The label is three_star formatted with "0".
            options.setLabel(activity.getString(R.string.three_star, String.valueOf(0)));
        }
        options.setShowSearch(true);
        options.setShowMenu(false);
        options.enableFavorite();
        options.enableShare();
        return options;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts in NORMAL mode each time the activity is created.
        mode = SelectionMode.NORMAL;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        Activity activity = getActivity();
        if (activity != null) {
            // The adapter receives the same downloadedItems map that onItemClick updates.
            listAdapter = new DownloadCursorAdapter(activity, downloadedItems);
            listView.setAdapter(listAdapter);
        }
        // initLoader reuses loader 0 if it already exists; onRefresh later restarts it.
        getLoaderManager().initLoader(0, null, loaderObserver);
    }

    @Override
    public final void onRefresh() {
        // Off the main thread it posts CollectDownloadRefreshRunnable to the UI thread instead; a
        // detached fragment drops the event.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            unregisterObserver();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new CollectDownloadRefreshRunnable(this));
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the addRefreshListener call in onCreate.
        EventDispatcher.getInstance().removeRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is backed by a cursor adapter, so the item is the Cursor moved to this row.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (mode == SelectionMode.SELECT) { // 选择模式下的点击事件
            toggleCursorItem(cursor);
        } else {
            Activity activity = getActivity();
            if (activity != null) {

                // _id is the collect id given to the offline task below.
                int collectId = cursor.getInt(cursor.getColumnIndex("_id"));
                NoteSummary favorite = new NoteSummary();
                favorite.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("WRITER")));
                favorite.setAuthorId(NumberUtils.parseIntSafely(cursor.getString(cursor
                        .getColumnIndexOrThrow("WRITERID"))));
                String url = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
                // The URL is read as "categoryId=...&noteId=..." in that order;
                // "categoryId=free&noteId=123" gives category "free" and note 123. With no "&",
                // params[1] throws ArrayIndexOutOfBoundsException.
                String params[] = url.split("&");
                String categoryId = params[0].replace("categoryId=", "");
                int noteId = NumberUtils.parseIntSafely(params[1].replace("noteId=", ""));
                favorite.setCategoryId(categoryId);
                favorite.setNoteId(noteId);
                favorite.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
                favorite.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("CATEGORYNAME")));
                favorite.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow("MARKFLOORID")));
                favorite.setSequence(cursor.getInt(cursor.getColumnIndexOrThrow("MARKRESID")));
                // This key indexes downloadedItems.
                String key = NoteKeyConverter.buildCategoryKey(favorite.getCategoryId(), favorite.getNoteId());
                int updatedReplyCount = cursor.getInt(cursor.getColumnIndexOrThrow("UPDATERESCOUNT"));
                // A row reporting new replies starts an offline task for this note before the note
                // opens; the user may be null here.
                if (updatedReplyCount > 0) {
                    UserAccount user = SessionManager.getUser(accountStore);
                    OfflineTaskLauncher.runOfflineTask(activity, collectId, favorite.getCategoryId(), favorite.getNoteId(), user);
                }

                // 启动到浏览页
                Navigator.openProfile(activity, favorite);

                // 首次进入改变颜色
                if (downloadedItems.containsKey(key)) {
                    // Only the first visit, with the key absent or stored as false, marks the key
                    // true and highlights the row; later taps change nothing.
                    Boolean hasVisited = (Boolean) downloadedItems.get(key);
                    if (!hasVisited) {
                        downloadedItems.put(key, true);
                        if (listAdapter != null && listAdapter instanceof ItemStyler) {
                            ((ItemStyler) listAdapter).highlight(view);
                        }
                    }
                } else {
                    downloadedItems.put(key, true);
                    if (listAdapter != null && listAdapter instanceof ItemStyler) {
                        ((ItemStyler) listAdapter).highlight(view);
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result = false;

        UserAccount user = SessionManager.getUser(accountStore);
        int userId = user == null ? 0 : user.getUserId();
        // 获取正在下载数
        long downloadCount = DownloadDao.countItems(activity, DownloadState.DOWNLOADING, userId);
        if (downloadCount > 0) { // 正在下载中，不允许删除
            UiUtils.showToast(activity, R.string.downloading_cannot_delete);
        } else {
            // setUpbarLoading(false) comes before the toggle; returning true consumes the long
            // press, so no tap follows it.
            setUpbarLoading(false);
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            toggleCursorItem(cursor);
            result = true;
        }
        return result;
    }
}
