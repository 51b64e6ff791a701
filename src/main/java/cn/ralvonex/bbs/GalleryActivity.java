/*
 * Shows one user's photos as a grid whose column count and width follow the screen orientation.
 * The user comes from the "contant_data" intent extra, checked in onCreate. initContent sets up
 * the grid and starts an AsyncLoadTask that calls fetchOtherUserPhotos; its completion builds the
 * ImageGridAdapter. Scrolling to the last item can start a GalleryLoadTask on the shared
 * LoadState, and tapping a photo opens the picture list.
 */
package cn.ralvonex.bbs;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.adapter.ImageGridAdapter;
import cn.ralvonex.bbs.photo2.OtherUserPhotoLoader;
import cn.ralvonex.bbs.misc.ApiErrorMessages;
import cn.ralvonex.bbs.model.LoadResult;
import cn.ralvonex.bbs.model.LoadState;
import cn.ralvonex.bbs.model.RemoteNotice;
import cn.ralvonex.bbs.model.ValueWrapper;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 照片展示
 */
public class GalleryActivity extends MiniFragmentActivityBase implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AsyncLoadDataListener {

    private GridView gridView;
    public static final String tag = GalleryActivity.class.getSimpleName();

    private int columnWidth;

    ListAdapter adapter;

    UserAccount account;
    ArrayList items = new ArrayList();

    /**
     * Shared by the first load and the scroll-triggered loads: only status 0 lets onScroll start a
     * load, and it sets 1 before starting one.
     */
    LoadState loadState = new LoadState();

    void setLoadState(final int status, final Object data, final int offset) {
        loadState.setStatus(status);
        loadState.setData(data);
        loadState.setCount(offset);
    }

    /**
     * Resets the given state for a new load and returns the same instance: count takes the given
     * code, status goes back to 0 so scrolling may start the next load, and data is cleared.
     */
    static LoadState prepareLoadState(final LoadState loadState, final int result) {
        loadState.setCount(result);
        loadState.setStatus(0);
        loadState.setData(null);
        return loadState;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected final void initContent() {
        gridView = (GridView) findViewById(R.id.gird_view);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        configureColumns();
        final LoadResult loadResult = new LoadResult(true);
        AsyncLoadTask task = new AsyncLoadTask(this, loadResult);
        task.execute();
    }

    private void configureColumns() {
        final int orientation = this.getResources().getConfiguration().orientation;

        final DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenWidth = metrics.widthPixels;
        int columnCount = 0;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount = 3;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 5;
        }
        gridView.setNumColumns(columnCount);

        final int horizontalSpacing = 10;
        final int verticalSpacing = 10;
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setVerticalSpacing(verticalSpacing);

        // There is one spacing gap on each side of every column, so the gaps number columnCount +
        // 1; e.g. portrait on a 1080-pixel screen gives 3 columns, 10 * 4 = 40 pixels of spacing
        // and a width of (1080 - 40) / 3 = 346 after integer division.
        final int totalSpacing = horizontalSpacing * (columnCount + 1);
        columnWidth = (screenWidth - totalSpacing) / columnCount;
    }

    @Override
    public final void onOptionsChanged(final PageOptions options) {
        options.setShowHeader(false);
        options.setLabel(getResources().getString(R.string.photo_list_user_title, account.getUserName()));
        options.setShowMenu(false);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Recomputes columns and width for the new orientation, since this callback runs when the
        // activity handles the change itself rather than being recreated.
        configureColumns();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(final View v) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Fires once the last item is visible; moving status to 1 before starting the task keeps
        // repeated scroll callbacks from starting more loads.
        if (view.getLastVisiblePosition() == totalItemCount - 1 && loadState.getStatus() == 0) {
            setLoadState(1, loadState.getData(), loadState.getCount());
            final GalleryLoadTask task = new GalleryLoadTask(this, loadState);
            task.execute();
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final Intent intent = getIntent();
        final Serializable extra = intent.getSerializableExtra("contant_data");
        // The user is required and is assigned before super.onCreate runs; onOptionsChanged and
        // the load both read account. A missing extra, or one of another type, throws
        // IllegalArgumentException.
        if (extra == null || !(extra instanceof UserAccount)) {
            throw new IllegalArgumentException("user cannot be null");
        }
        account = (UserAccount) extra;
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onItemAction(final int action) {
        if (action == 7) {
            finish();
        }
    }

    @Override
    public Object onGetAsyncLoadData(final AsyncLoadTask task, final Object param) {
        final LoadResult result = (LoadResult) param;
        // The LoadResult's code seeds the count in the shared LoadState, which is reset and
        // attached to the result as its extra before the fetch.
        result.setExtra(prepareLoadState(loadState, result.getCode()));
        return OtherUserPhotoLoader.fetchOtherUserPhotos(this, account.getUserId(), 1, 30, account);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(final Object param, final Object result) {
        final ResultCode resultCode = (ResultCode) result;
        if (resultCode != null && resultCode.isSuccess()) {
            // The grid's items are replaced with the fetched list, which onItemClick later passes
            // on whole.
            items = (ArrayList) resultCode.getData();
            adapter = new ImageGridAdapter(this, items, columnWidth);
            if (adapter != null) {
                gridView.setAdapter(adapter);
            }
        } else {
            // A null result also goes to ApiErrorMessages.
            ApiErrorMessages.showApiError(this, resultCode);
        }
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {

        // Acts only when items is not empty; the tapped item must be a RemoteNotice, and its
        // message is passed along with the full item list wrapped in a ValueWrapper.
        if (items != null && items.size() > 0) {
            final RemoteNotice remoteNotice = (RemoteNotice) parent.getItemAtPosition(position);
            final ValueWrapper arg = new ValueWrapper(items);
            Navigator.openPictureList(this, remoteNotice.getMessage(), arg);
        }

    }
}
