/*
 * Shows a list of BarItem entries in a drop-down popup and replaces them when a new list arrives.
 * setItems copies the list into the items field, which the adapter reads. It then wires the click
 * and key listeners and shows the window. BarItemClickListener calls setItems again to move to an
 * entry's children. dismissPending is shared with BarPopupKeyListener, which uses it to decide
 * which MENU key event closes the popup.
 */
package cn.ralvonex.bbs.bar;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralvonex.bbs.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 菜单弹窗
 *
 */

public final class BarListPopup extends BasePopupWindow {

    /**
     * 是否等待关闭
     */
    boolean dismissPending = false;
    /**
     * 板块Item
     */
    protected final List items = new ArrayList();
    /**
     * 条目适配器
     */
    private BarItemAdapter adapter;
    /**
     * item点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new BarItemClickListener(this);
    /**
     * 菜单上显示的模块列表
     */
    private ListView listView;
    /**
     * 是否脏数据
     */
    private boolean dirty;

    public BarListPopup(Context context, View anchorView) {
        super(context, anchorView);
        // The content view must exist before the list view can be looked up inside it.
        inflateContentView();
        listView = (ListView) getContentView().findViewById(R.id.popupList);
        dirty = false;
    }

    public final void setItems(List itemList) {
        if (itemList != null) {
            boolean same = false;
            // Two lists count as the same only with equal length and the identical object at each
            // position; equals is not used.
            if (items.size() == itemList.size()) {
                same = true;
                for (int i = 0; i < itemList.size(); i++) {
                    if (items.get(i) != itemList.get(i)) {
                        same = false;
                    }
                }
            }
            // The adapter holds a reference to items, so the list is changed in place rather than
            // replaced.
            if (!same) {
                items.clear();
                items.addAll(itemList);
            }
            // The adapter is created on the first call. Later calls only notify it, which also
            // redraws changed titles or checked flags when the list itself is unchanged.
            if (adapter == null && getContext() != null) {
                adapter = new BarItemAdapter(this, getContext(), items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            listView.setOnItemClickListener(itemClickListener);
            // A new key listener is created on each call and replaces the previous one.
            listView.setOnKeyListener(new BarPopupKeyListener(this));
            super.showPopup();
            // Set after showing, so BarPopupKeyListener clears it on the next MENU key event and
            // dismisses only on a later one.
            dismissPending = true;
        }
    }
}
