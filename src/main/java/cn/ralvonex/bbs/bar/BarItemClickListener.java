/*
 * Handles a tap on a popup row. It reports the tapped BarItem to the popup's item listener, then
 * either switches the popup to that entry's children or closes it.
 */
package cn.ralvonex.bbs.bar;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * 菜单框点击事件
 */
final class BarItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 菜单框
     */
    final BarListPopup owner;

    BarItemClickListener(BarListPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long l) {
        final BarItem action = ((BarItem) adapterView.getItemAtPosition(position));
        List subItems = action.getSubItems();

        // Every tap is reported first, including taps on entries that open children. The popup's
        // item listener must be set by then, because it is used without a null check.
        owner.getItemListener().onBarItemSelected(action);

        // 如果存在子项，则显示子项列表
        if (subItems != null && subItems.size() > 0) {
            // setItems ends by showing the popup, so dismissing first lets the same window reopen
            // below its anchor with the child list.
            owner.dismiss();
            owner.setItems(subItems);
        } else {
            // 表格准备好，隐藏
            if (owner.isReady()) {
                owner.dismiss();
            }
        }
    }
}
