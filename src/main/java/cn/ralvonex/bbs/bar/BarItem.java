/*
 * Holds one board menu entry: an id that other classes compare with string resource ids, a display
 * title, a checked flag drawn as a marker by BarItemAdapter, and an optional child list. When a
 * tapped entry has a non-empty child list, BarItemClickListener reopens the popup on those
 * children; otherwise the entry is a leaf.
 */
package cn.ralvonex.bbs.bar;

import android.content.Context;

import cn.ralvonex.bbs.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 模块条目
 *
 */

public final class BarItem {
    /**
     * 序号
     */
    private int id;
    /**
     * 标题
     */
    private String title;
    /**
     * 子条目集合
     */
    private List subItems;
    /**
     * 是否被勾选
     */
    private boolean checked;

    /**
     * 模块条目构造函数
     *
     * @param id    id
     * @param title title
     */
    public BarItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public final int getId() {
        return id;
    }

    /**
     * 建立子集合
     *
     * @param context        当前activity
     * @param parentId       父条目id
     * @param subItemStrings 子条目字符串集合
     */
    public final void buildSubItems(Context context, int parentId, List subItemStrings) {
        // Replaces any earlier children. The first child is a back entry titled from
        // dialog_menu_back whose id is parentId, and each string follows in order with id -110.
        // For parentId 42 and ["a", "b"] the result is [back(42), a(-110), b(-110)]. Elements of
        // subItemStrings must be Strings or the cast throws.
        List items = new ArrayList();
        items.add(new BarItem(parentId, context.getString(R.string.dialog_menu_back)));
        for (int i = 0; i < subItemStrings.size(); i++) {
            items.add(new BarItem(-110, (String) subItemStrings.get(i)));
        }
        this.subItems = items;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null or empty list makes this entry a leaf for BarItemClickListener.
     */
    public final void setSubItems(List list) {
        this.subItems = list;
    }

    /**
     * 条目被选中
     *
     * @param value 选中的值
     */
    public final void setChecked(boolean value) {
        this.checked = value;
    }

    /**
     * 清除id
     */
    public final void clearId() {
        id = 0;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final String getTitle() {
        return title;
    }

    public final List getSubItems() {
        return subItems;
    }
}
