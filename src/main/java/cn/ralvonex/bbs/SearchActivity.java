/*
 * Searches forum posts by keyword and shows saved search history, hot words or result pages in two
 * lists that replace each other. Work goes through AsyncLoadTask with a ResultWrapper whose flag
 * picks the job: flag 0 loads page 1 of a search through loadSearchPage, and flag 1 loads the
 * saved history or, when none is saved, hot words. Progress values reach onGetAsyncLoadProgress,
 * which fills the list that matches the payload type, and completion switches which list is
 * visible. Later pages come through SearchViewCallback, which calls loadSearchPage with the page
 * number the previous page stored in the result list's load status.
 */
package cn.ralvonex.bbs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralvonex.api.SearchApi;
import cn.ralvonex.async.AsyncLoadDataListenerEx;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.async.ProgressReporter;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.model.ResultWrapper;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.view.AysncLoadDataListView;
import cn.ralvonex.bbs.view.SearchHistoryListView;
import cn.ralvonex.bbs.view.LoadCallback;
import cn.ralvonex.bbs.widget.SearchBox;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.NoteFeed;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.Tag;
import cn.ralvonex.model.TagList;
import cn.ralvonex.data.HistoryStore;
import cn.ralvonex.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends MiniFragmentActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, AsyncLoadDataListenerEx {

    /**
     * History lives in a private SharedPreferences file as one '|'-separated string under
     * HISTORY_LIST_KEY, written and parsed by SearchHistoryStore.
     */
    private static String HISTORY_PREFS_NAME = "search_history";
    private static String HISTORY_LIST_KEY = "search_history_set";
    private TextView emptyTextView;
    private TextView statusText;
    private TextView clearHistoryButton;
    private EditText searchEditText;
    private SearchBox searchBox;
    private SearchHistoryListView historyListView;
    private AysncLoadDataListView resultListView;
    /**
     * This is the category passed in the starting intent. When it is set, searches are limited to
     * it and its name becomes the page label.
     */
    private Category2 contentData;
    /**
     * Holds the last submitted keyword, which SearchViewCallback reads for later pages and for
     * hasMore.
     */
    String keyword;
    private SharedPreferences preferences;
    /**
     * Saved search strings, with the most recent last. Null means none are saved or the history
     * was cleared, and then flag-1 loads fall back to hot words.
     */
    private List searchHistory = null;
    /**
     * Holds hot words fetched once and kept for the life of the activity. It stays null while
     * every fetch fails, so the next flag-1 load tries again.
     */
    private TagList cachedHistory = null;
    private LoadCallback listCallback = new SearchViewCallback(this);

    /**
     * Fetches one page, publishes it through the reporter and sets the result list's paging state,
     * then returns the raw ResultCode to the caller. Without a category it searches all forum
     * posts; otherwise it searches only posts in contentData. The load status holds the next page
     * number, or null to stop paging.
     */
    ResultCode loadSearchPage(final ProgressReporter reportProgressListener, final String keyword,
            final int pageNo) {
        ResultCode result;

        if (null == contentData) {
            result = SearchApi.getForumPosts(this.getApplicationContext(), keyword, pageNo);

        } else {
            result = SearchApi.searchPosts(this.getApplicationContext(), keyword,
                    contentData.getId(), pageNo);
        }

        // A null result or any nonzero code ends paging: code -2 sets footer state 3, and
        // everything else sets footer state 2.
        if (null == result || result.getCode() != 0) {
            if (result != null && result.getCode() == -2) {
                resultListView.getLoadStatus().setValue(null);
                resultListView.setFooterState(3);
            } else {
                resultListView.getLoadStatus().setValue(null);
                resultListView.setFooterState(2);
            }
            return result;
        }

        // 传递数据
        NoteFeed list = (NoteFeed) result.getData();
        // A null feed skips the history store call but is still reported, and it counts as zero
        // notes.
        if (list != null) {
            HistoryStore.countExistingUrls(this, list.getNotes());
        }
        reportProgressListener.reportProgress(list);

        // 本页满20条时才允许加载下一页
        int size = (null == list ? 0 : list.getNotes() == null ? 0 : list.getNotes().size());
        if (20 <= size) {
            // For example, page 1 with 20 notes stores 2 and sets footer state 0. With 19 notes it
            // stores null and hides the footer.
            resultListView.getLoadStatus().setValue(pageNo + 1);
            resultListView.setFooterState(0);
        } else {
            resultListView.getLoadStatus().setValue(null);
            resultListView.hideFooter();
        }

        return result;
    }

    /**
     * Sets the header text for a view state. The clear-history button is visible only in state 1,
     * and unknown states fall back to the state 0 text.
     */
    private void updateStatus(int status) {
        switch (status) {
            case 0:
                statusText.setText(R.string.search_tip);
                clearHistoryButton.setVisibility(View.GONE);
                break;
            case 1:
                statusText.setText(R.string.search_history);
                clearHistoryButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusText.setText(R.string.search_result);
                clearHistoryButton.setVisibility(View.GONE);
                break;
            case 3:
                statusText.setText(R.string.search_loading);
                clearHistoryButton.setVisibility(View.GONE);
                break;
            default:
                statusText.setText(R.string.search_tip);
                clearHistoryButton.setVisibility(View.GONE);
        }
    }

    private void search() {
        String text = searchEditText.getText().toString();

        // The input is accepted only if it holds something other than whitespace. Otherwise a
        // prompt is toasted and nothing changes.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            keyword = text;
            searchEditText.clearFocus();
            resultListView.hideFooter();
            UiUtils.hideKeyboard(this, searchEditText);

            String keyword = this.keyword;
            if (preferences == null) {
                preferences = getSharedPreferences(HISTORY_PREFS_NAME, MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = preferences.edit();

            if (searchHistory == null) {
                List<String> historyList = new ArrayList<String>();
                searchHistory = SearchHistoryStore
                        .loadList(preferences, HISTORY_LIST_KEY, historyList);
            }
            // Removing before adding moves a repeated keyword to the end instead of storing it
            // twice: history [a, b] searched with a becomes [b, a].
            searchHistory.remove(keyword);
            searchHistory.add(keyword);

            SearchHistoryStore.saveList(editor, HISTORY_LIST_KEY, searchHistory);
            // commit writes synchronously, so the updated history is stored before the search task
            // starts.
            editor.commit();
            updateStatus(2);

            if (!TextUtils.isEmpty(this.keyword)) {
                // The keyword travels in the wrapper, and onGetAsyncLoadData hands it to
                // loadSearchPage when the wrapper's flag is 0.
                AsyncLoadTask task = new AsyncLoadTask(this, this, new ResultWrapper(this.keyword),
                        getString(R.string.progress_dialog_message));
                task.execute();
            }

        } else {
            UiUtils.showToast(this, R.string.input_topic);
        }
    }

    @Override
    public final void onBarItemSelected(BarItem item) {
        // Do nothing
    }

    @Override
    public final void onOptionsChanged(PageOptions options) {
        // The page has no header and no menu, and it shows the search box. The label is the
        // category name when a category was passed and the default search title otherwise.
        options.setShowHeader(false);
        if (contentData != null) {
            options.setLabel(contentData.getName());
        } else {
            options.setTitleId(R.string.search_news);
        }
        options.setShowMenu(false);
        options.setShowSearch(true);
    }

    @Override
    public final void onGetAsyncLoadProgress(Object postTag, Object... progress) {
        // Dispatches on payload type. A NoteFeed replaces the result items when postTag is
        // non-null. It is appended when postTag is null, which is the value
        // SearchViewCallback.notifyProgress passes for later pages.
        if (progress[0] instanceof NoteFeed) {
            NoteFeed data = (NoteFeed) progress[0];
            if (postTag != null) {
                resultListView.setItems(data.getNotes());
            } else {
                resultListView.appendItems(data.getNotes());
            }

        } else if (progress[0] instanceof TagList) {
            // A TagList holds hot words and is shown under the tip header.
            TagList tagList = (TagList) progress[0];
            updateStatus(0);
            historyListView.setHistory(tagList.getTags());

        } else if (progress[0] instanceof ArrayList<?>) {
            @SuppressWarnings("unchecked")
            ArrayList<String> history = (ArrayList<String>) progress[0];
            updateStatus(1);
            List<Tag> tagList = new ArrayList<Tag>();
            int index = history.size();
            while (index > 0) {
                String tagName = history.get(index - 1);
                tagList.add(new Tag(tagName));
                index--;
            }

            updateStatus(1);
            historyListView.setHistory(tagList);
        }
    }

    @Override
    public final void onItemAction(int whatAction) {
        // Action 7 hides the keyboard, then closes the activity. Other actions are ignored.
        if (7 == whatAction) {
            UiUtils.hideKeyboard(this, searchEditText);
            this.finish();
        }

    }

    @Override
    protected final void initContent() {
        // Binds views and listeners and parses the stored history into searchHistory. It then
        // starts the wrapper task and the result list's own load task.
        searchBox = (SearchBox) findViewById(R.id.search_box);
        searchBox.setCallbacks(this, this);
        searchEditText = searchBox.getSearchInput();

        emptyTextView = (TextView) findViewById(R.id.empty_text);
        statusText = (TextView) findViewById(R.id.listview_header_text);
        clearHistoryButton = (TextView) findViewById(R.id.clean_history_button);
        historyListView = (SearchHistoryListView) findViewById(R.id.search_history_listview);
        resultListView = (AysncLoadDataListView) findViewById(R.id.search_list_view);

        resultListView.setEmptyView(emptyTextView);
        clearHistoryButton.setOnClickListener(this);
        historyListView.setOnItemClickListener(this);
        resultListView.setOnItemClickListener(this);
        resultListView.setCallback(listCallback);
        resultListView.initAdapter();
        resultListView.setOnCreateContextMenuListener(this);
        resultListView.setFadingEdgeLength(0);

        preferences = getSharedPreferences(HISTORY_PREFS_NAME, MODE_PRIVATE);
        // Passing null makes loadList build a fresh list from the stored string, or return null
        // when nothing is stored.
        this.searchHistory = SearchHistoryStore.loadList(this.preferences, HISTORY_LIST_KEY, null);
        updateStatus(0);
        new AsyncLoadTask(this, new ResultWrapper()).execute();
        resultListView.startLoadTask();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fills the history list with the recognized phrases and puts the first one in the input,
        // without starting a search.
        if (9527 == requestCode && resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            List<Tag> tagList = new ArrayList<Tag>();
            for (String item : thingsYouSaid) {
                tagList.add(new Tag(item));
            }
            this.historyListView.setHistory(tagList);
            searchEditText.setText(thingsYouSaid.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clearing removes the stored key and resets searchHistory to null, so later history loads
        // fall back to hot words.
        if (viewId == R.id.clean_history_button) {
            if (preferences == null) {
                preferences = getSharedPreferences(HISTORY_PREFS_NAME, MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(HISTORY_LIST_KEY);
            editor.commit();
            searchHistory = null;
            this.historyListView.setHistory(null);
            updateStatus(0);
            new AsyncLoadTask(this, new ResultWrapper()).execute();

        } else if (viewId == R.id.search_button) {
            search();

        } else if (viewId == R.id.clear_button) {
            // Resets the search box and starts the same kind of wrapper task that initContent
            // starts.
            searchBox.reset();
            new AsyncLoadTask(this, new ResultWrapper()).execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // The category is read before super.onCreate, so contentData is already set when that call
        // runs.
        Object obj = intent.getSerializableExtra("contant_data");
        if (obj != null) {
            contentData = (Category2) obj;
        } else {
            contentData = null;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Object onGetAsyncLoadData(AsyncLoadTask task, Object data) {
        ResultWrapper wrapper = (ResultWrapper) data;
        Object result = null;
        // Flag 0 loads page 1 of the wrapped keyword. Flag 1 reports saved history when present;
        // otherwise it reports hot words, fetching them only while none are cached. Any other flag
        // returns null.
        if (wrapper.getFlag() == 0) {
            result = this.loadSearchPage(task, (String) wrapper.getValue(), 1);
        } else if (wrapper.getFlag() == 1) {
            if (searchHistory != null) {
                task.reportProgress(searchHistory);
                result = searchHistory;
            } else {
                if (cachedHistory == null) {
                    ResultCode resultCode = SearchApi.getHotWords(this);
                    if (resultCode != null && resultCode.isSuccess()) {
                        cachedHistory = (TagList) resultCode.getData();
                    }
                }
                if (cachedHistory != null) {
                    task.reportProgress(cachedHistory);
                }
                result = cachedHistory;
            }
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(Object data, Object result) {
        ResultWrapper wrapper = (ResultWrapper) data;
        // Flag 0 switches to the result list and sets the text shown when that list is empty. That
        // text is the not-logged-in message with the keyword for code -2, and the no-data tip
        // otherwise. Flag 1 switches back to the history list.
        if (wrapper.getFlag() == 0) {
            resultListView.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);

            ResultCode code = (ResultCode) result;

            if (code != null && (code.getCode() == -2 || code.getCode() == -2)) {
                emptyTextView.setText(getString(R.string.toast_nologin_search,
                        (String) wrapper.getValue()));
            } else {
                emptyTextView.setText(R.string.no_data_tip);
            }
        } else if (wrapper.getFlag() == 1) {
            resultListView.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        BaseEntity object = (BaseEntity) parent.getItemAtPosition(position);
        if (object instanceof NoteSummary) {
            NoteSummary summary = (NoteSummary) object;
            // The summary is marked and the list refreshed only on the first tap, so later taps
            // only navigate.
            if (!summary.isDeleted()) {
                summary.markDeleted();
                resultListView.notifyAdapter();
            }
            Navigator.openProfile(view.getContext(), summary);

        } else if (object instanceof Tag) {
            // Tapping a tag puts its text in the input and runs search, which also moves that text
            // to the end of the history.
            Tag tag = (Tag) object;
            searchEditText.setText(tag.getTagName());
            search();
        }
    }
}
