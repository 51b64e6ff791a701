/*
 * Lets the user pick a forum section, either from a fixed list of marked sections backed by a
 * cursor adapter or by searching with typed or spoken keywords. Background work runs through
 * AsyncLoadTask, and onGetAsyncLoadData branches on the type of the task's data object. A String
 * runs the search. A NamedItem named "unmark", "mark" or "open" changes the local section history.
 * Anything else loads the marked ids and seeds the category store. Results come back through
 * reportProgress, where onGetAsyncLoadProgress either refreshes the fixed list or installs a
 * search adapter, and opening a section finishes the activity once its history is saved.
 */
package cn.ralvonex.bbs;

import android.content.Intent;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvonex.async.AsyncLoadDataListenerEx;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.api.SearchApi;
import cn.ralvonex.bbs.adapter.ModuleCursorAdapter;
import cn.ralvonex.bbs.adapter.ModuleListAdapter;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.data.ForumHistoryManager;
import cn.ralvonex.bbs.data.ModuleSyncHelper;
import cn.ralvonex.bbs.misc.ForumGroupParser;
import cn.ralvonex.bbs.misc.ListStyler;
import cn.ralvonex.bbs.model.NamedItem;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.photo.PairCallback;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.widget.SearchBox;
import cn.ralvonex.data.CategoryStore;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.PagedList;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.SessionManager;
import cn.ralvonex.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *         模块列表
 */
public class ModuleListActivity extends MiniFragmentActivityBase implements
        View.OnClickListener, AdapterView.OnItemClickListener, AsyncLoadDataListenerEx {
    
    /**
     * speechLayout and speechResultList hold the recognizer's candidate phrases; they become
     * visible only when a speech result arrives, and a search or the clear button hides them
     * again.
     */
    private RelativeLayout speechLayout;
    private ListView speechResultList;
    private SearchBox searchBox;
    private TextView emptyText;
    private EditText searchInput;
    /**
     * searchResultList and moduleList are shown one at a time: a search swaps to searchResultList
     * and the clear button swaps back to moduleList.
     */
    ListView searchResultList;
    private ListView moduleList;

    /**
     * keyword is the last accepted query; the search branch of onGetAsyncLoadData reads this
     * field, not the task's data string.
     */
    private String keyword;

    /**
     * Set in initContent to an AppConfigStore; used to look up the current user and to receive the
     * category id of a marked or opened section.
     */
    private LoginSession sessionHelper = null;
    // 已经标记的所有版块，包括所有的
    CursorAdapter adapter;
    /**
     * Filled by ModuleSyncHelper.queryCategoryIds on the background task and handed to both list
     * adapters, so reporting this same list as progress only needs a notifyDataSetChanged.
     */
    final List items = new ArrayList();
    /**
     * The same dataListener goes to the fixed list's adapter and to every search adapter;
     * dataObserver serves loader id 0 started in initContent.
     */
    private PairCallback dataListener = new ModuleMarkListener(this);
    private LoaderManager.LoaderCallbacks dataObserver =  new ModuleListLoaderCallbacks(this);
    
    /** {@inheritDoc} */
    @Override
    public final void onBarItemSelected(BarItem barItem) {
    }

    /** {@inheritDoc} */
    @Override
    public final void onOptionsChanged(PageOptions options) {
        options.setShowHeader(false);
        options.setTitleId(R.string.theme_search);
        options.setShowMenu(false);
        options.setShowSearch(true);
    }
    
    /** {@inheritDoc} */
    @Override
    public void onGetAsyncLoadProgress(Object data, Object... values) {
        // values[0] is compared by identity with the shared items list; anything else is taken as
        // a PagedList of search hits, and null counts as no result.
        Object progress = values[0];
        if (progress != null && progress == items) {
            adapter.notifyDataSetChanged();
        } else {
            PagedList categories = (PagedList) progress;
            if (categories != null) {
                List positionItem = categories.getItems();
                // A new ModuleListAdapter replaces the previous one on each search, receiving the
                // same dataListener and items list as the fixed list's adapter.
                ModuleListAdapter modadpter = new ModuleListAdapter(ModuleListActivity.this,
                        positionItem, dataListener, items);
                searchResultList.setAdapter(modadpter);
            } else {
                // With no adapter the list is empty, so its empty view, emptyText, appears with
                // the no-result message in place of the keyword message.
                searchResultList.setAdapter(null);
                emptyText.setText(R.string.noresult);
            }
        }
    }

    @Override
    public final void onItemAction(int value) {
        // Only action value 7 is handled; the soft keyboard is hidden before the activity
        // finishes.
        if (value == 7) {
            UiUtils.hideKeyboard(this, searchInput);
            finish();
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected final void initContent() {
        // This lookup is replaced below by the SearchBox's own input field, which is the one every
        // later read and setText uses.
        searchInput = (EditText) findViewById(R.id.forumsearchinput);
        emptyText = (TextView) findViewById(R.id.searchempty);
        searchResultList = (ListView) findViewById(R.id.forumresult);
        moduleList = (ListView) findViewById(R.id.topiclist);
        
        // 文本输入框
        searchBox = (SearchBox) findViewById(R.id.forum_search_form);
        // Both callbacks are this activity; onClick acts on the search_button and clear_button ids
        // and ignores any other id.
        searchBox.setCallbacks(this, this);
        searchInput = searchBox.getSearchInput();
        
        // 语音
        speechLayout = (RelativeLayout) findViewById(R.id.result_layout);
        speechResultList = (ListView) findViewById(R.id.speech_result_list);
        // Speech candidates are plain strings from an ArrayAdapter, so clicks on them reach the
        // String branch of onItemClick.
        speechResultList.setOnItemClickListener(this);
        
        // 固定板块列表
        ListStyler.resetListStyle(moduleList);
        moduleList.setDivider(getResources()
                .getDrawable(R.drawable.transparent_devider));
        moduleList.setDividerHeight(2); //设置分割尺寸
        moduleList.setFadingEdgeLength(0);
        moduleList.setFastScrollEnabled(true);
        moduleList.setOnItemClickListener(this);
        
        // 搜索版块列表
        ListStyler.resetListStyle(searchResultList);
        searchResultList.setDivider(getResources()
                .getDrawable(R.drawable.transparent_devider));
        searchResultList.setDividerHeight(2); //设置分割尺寸
        searchResultList.setFadingEdgeLength(0); //设置渐变尺寸
        searchResultList.setFastScrollEnabled(true); //有快速滚动条
        searchResultList.setOnItemClickListener(this);
        // setEmptyView makes the list show emptyText whenever it has no adapter or no rows.
        searchResultList.setEmptyView(emptyText);

        // 设置固定列表适配器
        adapter = new ModuleCursorAdapter(this, dataListener, items);
        moduleList.setAdapter(adapter);
        
        // 重新绑定数据监听
        getSupportLoaderManager().initLoader(0, null, dataObserver);
        
        // Must be set before the task below starts, because the initial branch of
        // onGetAsyncLoadData reads the user from it.
        sessionHelper = new AppConfigStore(this);
        // A null data object matches neither String nor NamedItem, so the task takes the final
        // branch of onGetAsyncLoadData.
        new AsyncLoadTask(this, null).execute();
    }

    /** {@inheritDoc} */
    @Override
    protected final int getLayoutId () {
        return R.layout.activity_forum;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 9527 is handled; a cancelled or failed
        // recognition leaves the screen unchanged.
        if (requestCode != 9527 || resultCode != RESULT_OK) {
            return;
        }
        
        speechResultList.setVisibility(View.VISIBLE);
        speechLayout.setVisibility(View.VISIBLE);
        // All candidate phrases are listed for choosing and the first fills the search box;
        // setting the text does not start a search.
        ArrayList<String> matches = data.getStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS);
        speechResultList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_voice, matches));
        searchInput.setText(matches.get(0));
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_button:
                String key = searchInput.getText().toString();
                // Whitespace-only input counts as empty: "   " trims to "" and only a toast is
                // shown, leaving every list as it was.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
                    UiUtils.showToast(this, R.string.msg_input_empty);
                } else {
                    searchInput.clearFocus();
                    searchResultList.setVisibility(View.VISIBLE);
                    moduleList.setVisibility(View.GONE);
                    speechResultList.setVisibility(View.GONE);
                    speechLayout.setVisibility(View.GONE);
                    // Stored before the task starts because the background search reads the field,
                    // not the task data.
                    keyword = key;
                    // If the search reports an empty PagedList, the list's empty view shows this
                    // keyword message; a null result replaces it with the no-result text.
                    emptyText.setText(getString(R.string.emptyForumResult, key));
                    UiUtils.hideKeyboard(this, searchInput);
                    if (!TextUtils.isEmpty(keyword)) {
                        emptyText.setVisibility(View.GONE);
                        // The keyword as data routes the task to the String branch of
                        // onGetAsyncLoadData.
                        new AsyncLoadTask(this, this, this.keyword, getString(R.string.txtload_select_category)).execute();
                    }
                }
                break;
            case R.id.clear_button:
                // Clearing restores the fixed list and hides the search, speech and empty views;
                // keyword keeps its last value.
                searchBox.reset();
                emptyText.setVisibility(View.GONE);
                moduleList.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
                speechResultList.setVisibility(View.GONE);
                speechLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    
    /**
     * 搜索版块 (搜索本地和网络), 处理版块的标记与跳转, 查询本地已经收藏和设置顶的版块
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Object onGetAsyncLoadData(AsyncLoadTask task, Object data) {
        // result stays null on every path except a search, which returns the server's ResultCode,
        // and a mark or unmark whose local store succeeds, which returns SUCCESS.
        ResultCode result = null;
        // 搜索版块 (搜索功能)
        if (data instanceof String) {
            // The server search runs first; when it fails or returns null, the local category
            // store is searched with the same keyword, so each search reports exactly one progress
            // value.
            result = SearchApi.searchForums(getApplicationContext(), keyword);
            if (result != null && result.isSuccess()) {
                task.reportProgress((PagedList) result.getData());
            } else {
                task.reportProgress(CategoryStore.searchCategories(getApplicationContext(), keyword));
            }
        } else if (data instanceof NamedItem) {
            // 版块操作: 取消标记、标记、跳转
            NamedItem moduleItem = (NamedItem) data;
            Category2 cate = (Category2) moduleItem.getItem();
            UserAccount user = SessionManager.getUser(sessionHelper);
            // A missing user maps to id 0, so history is still written locally under that id.
            int userId = (user == null ? 0 : user.getUserId());
            
            // 取消标记
            if (moduleItem.getName().equals("unmark")) {
                // The background thread with the user starts only after a successful delete and
                // only when a user is logged in; a failed delete falls through and returns null.
                if (ForumHistoryManager.deleteHistory(getApplicationContext(), cate.getId(), userId)) {
                    if (user != null) {
                        new Thread(new ModuleListSaveRunnable(this, user)).start();
                    }
                    return ResultCode.SUCCESS;
                }
            } // 标记版块
            else if (moduleItem.getName().equals("mark")) {
                // Mark tags the item true before saving and, like open, passes the category id to
                // sessionHelper.setAccount.
                moduleItem.setTag(true);
                sessionHelper.setAccount(cate.getId());
                if (ForumHistoryManager.saveCollectedItem(getApplicationContext(), cate, userId)) {
                    if (user != null) {
                        new Thread(new ModuleListPersistRunnable(this, user)).start();
                    }
                    return ResultCode.SUCCESS;
                }
            } // 跳转版块
            else if (moduleItem.getName().equals("open")) {
                // Open records the section in history and returns null;
                // onGetAsyncLoadDataCompleted then finishes the activity.
                sessionHelper.setAccount(cate.getId());
                ForumHistoryManager.saveHistory(getApplicationContext(), cate, userId);
            }
        } else { // 初始化界面
            UserAccount user = SessionManager.getUser(sessionHelper);
            int userId = (user == null ? 0 : user.getUserId());
            // queryCategoryIds fills the shared items list and returns how many ids it found;
            // nothing is reported when the count is zero.
            int count = ModuleSyncHelper.queryCategoryIds(this, items, userId);
            if (count > 0) {
                task.reportProgress(items);
            }
            // The bundled groups are parsed only while the category store is empty. A parse
            // failure is printed and leaves groups null, and neither null nor an empty list is
            // saved.
            if (!CategoryStore.hasCategories(this)) {
                List<Category2> groups = null;
                try {
                    groups = ForumGroupParser.loadGroups(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (groups != null && groups.size() > 0) {
                    CategoryStore.saveCategories(this, groups);
                }
            }
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(Object data, Object result) {
        // 搜索版块, 无需处理
        if (data instanceof String) {
        } 
        else if (data instanceof NamedItem) {
            // Only "open" ends the screen; search results, mark and unmark need no follow-up here.
            NamedItem moduleItem = (NamedItem) data;
            // 跳转板块
            if (moduleItem.getName().equals("open")) {
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 固定版块列表, Cursor
        Object item = parent.getItemAtPosition(position);
        // A Cursor row comes from the fixed list's CursorAdapter; NAME and CATEGORYID are read by
        // column name, so the loader's cursor must contain both.
        if (item instanceof Cursor) {
            Cursor cursor = (Cursor) item;
            int nameIndex = cursor.getColumnIndex("NAME");
            int idindex = cursor.getColumnIndex("CATEGORYID");
            String name = cursor.getString(nameIndex);
            String categoryId = cursor.getString(idindex);
            
            String msg = "categoryId=" + categoryId + ";name=" + name;
            // Building a Category2 from the two columns lets a fixed-list row open through the
            // same "open" task as a search hit.
            Category2 moduleItem = new Category2(categoryId, name);
            // 启动跳转
            new AsyncLoadTask(this, new NamedItem("open", moduleItem)).execute();
        } 
        // 搜索结果, Category
        else if (item instanceof Category2) {
            Category2 cate = (Category2) item;
            // 启动跳转
            new AsyncLoadTask(this, new NamedItem("open", cate)).execute();
        } 
        // 语音识别结果
        else if (item instanceof String) {
            // A String row is a speech candidate: it becomes the query and the search button's
            // click is replayed, so it passes the same empty check as typed text.
            final String key = (String) parent.getItemAtPosition(position);
            searchInput.setText(key);
            onClick(searchBox.getSearchButton());
        }
    }
}
