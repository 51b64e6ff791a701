/*
 * Shows a full-screen list of categories over the current screen and moves a ViewPager to the page
 * matching the tapped row. The list starts with two fixed entries, all downloaded and delete all,
 * followed by the categories passed to showWithItems or setItems. The adapter reads displayedItems
 * directly and highlights the pager's current page on each refresh. Closing with the MENU key
 * notifies the VoidCallback; closing by a tap does not.
 */
package cn.ralvonex.bbs.bar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.adapter.DownloadStateAdapter;
import cn.ralvonex.bbs.gesture.VoidCallback;
import cn.ralvonex.model.Category2;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部版块悬浮菜单
 * 
 *
 */
public class UpbarActionWindow extends PopupWindow implements View.OnKeyListener, AdapterView.OnItemClickListener {

    /**
     * 内容视图
     */
    private View contentView;

    /**
     * 上下文
     */
    private Context context;

    private ListView listView;

    /**
     * 最初的选项
     */
    private List<Category2> items = new ArrayList<Category2>();
    /**
     * 显示的选项
     */
    private List<Category2> displayedItems = new ArrayList<Category2>();

    private DownloadStateAdapter adapter;

    private VoidCallback listener;

    private ViewPager viewPager;

    public UpbarActionWindow(Context context, ViewPager viewPager) {
        super(context);
        this.context = context;
        this.viewPager = viewPager;
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.upbar_action_window_bg));

        setFocusable(true);

        contentView = View.inflate(context, R.layout.upbar_action_window, null);

        // Each fixed entry uses its display string as its id, stores a drawable resource id in
        // sortIndex and has weight -1. DownloadStateAdapter receives them like any other
        // Category2.
        Category2 item = new Category2();
        item.setName(this.context.getString(R.string.upbar_all_downloaded));
        item.setId(this.context.getString(R.string.upbar_all_downloaded));
        item.setSortIndex(R.drawable.ic_text_download_done);
        item.setWeight(-1);
        items.add(item);
        item = new Category2();
        item.setName(this.context.getString(R.string.upbar_delete_all));
        item.setId(this.context.getString(R.string.upbar_delete_all));
        item.setSortIndex(R.drawable.ic_text_deletes);
        item.setWeight(-1);
        items.add(item);
        // displayedItems starts as a copy of the fixed entries and is the list the adapter shows.
        displayedItems.addAll(items);

        listView = (ListView) contentView.findViewById(R.id.listView);
        adapter = new DownloadStateAdapter(this.context, displayedItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnKeyListener(this);

        setContentView(contentView);
    }

    /**
     * This constructor sets no content, adapter or pager, so refresh does nothing and onItemClick
     * only dismisses.
     */
    public UpbarActionWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新列表
     */
    private void refresh() {
        if (adapter != null) {
            if (viewPager != null) {
                // Highlights the row whose position equals the pager's current page index; with
                // the pager on page 0, row 0 is highlighted.
                adapter.setSelectedPosition(viewPager.getCurrentItem());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 菜单显示
     * 
     * @param button
     *            button
     * @param category
     *            category
     */
    public final void showWithItems(View button, List category) {
        // retainAll removes every element not equal to a fixed entry, which leaves the two fixed
        // entries first, and the new categories follow. With categories A and B the list becomes
        // [all downloaded, delete all, A, B].
        this.displayedItems.retainAll(items);
        this.displayedItems.addAll(category);
        refresh();
        super.showAsDropDown(button);
    }

    public final void setListener(VoidCallback listener) {
        this.listener = listener;
    }

    /**
     * 设置显示的选项
     * 
     * @param category
     *            category
     */
    public final void setItems(List category) {
        // Same rebuild as showWithItems, but without showing the window, so an open window updates
        // in place.
        this.displayedItems.retainAll(items);
        this.displayedItems.addAll(category);
        refresh();
    }

    /**
     * 每项监听
     * 
     * @param parent
     *            parent
     * @param position
     *            position
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (viewPager != null) {
            // The row position is used directly as the page index, counting the two fixed rows. In
            // the example above, tapping A at position 2 selects page 2.
            viewPager.setCurrentItem(position);
        }
        dismiss();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only MENU is handled; every other key passes through unconsumed.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        if (isShowing()) {
            dismiss();
            // 通过点击菜单键关闭
            if (listener != null) {
                listener.onVoidAction();
            }
        }
        // Returns false even after dismissing, so the MENU event is not consumed.
        return false;
    }
}
