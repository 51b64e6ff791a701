/*
 * Keeps one process-wide list of default menu entries, built on the first call and returned as the
 * same list object afterwards.
 */
package cn.ralvonex.bbs.bar;

import android.content.Context;

import cn.ralvonex.bbs.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 模块缓存
 *
 */

public final class BarItemCache {
    /**
     * 板块条目集合
     */
    private static final List ITEMS = new ArrayList(6);

    /**
     * 获取板块
     *
     * @param context 当前activity
     * @return 板块集合
     */
    public static List getDefaultItems(Context context) {
        // The list is filled only while it is empty, so titles come from the first context passed
        // in and later contexts are ignored. All callers share this one list and can change it.
        if (ITEMS.size() == 0) {
            // Each item's id is the string resource id of its own title; BarActionHandler acts on
            // these ids.
            ITEMS.add(new BarItem(R.string.menu_download, context.getString(R.string.menu_download)));
            ITEMS.add(new BarItem(R.string.menu_share_text, context.getString(R.string.menu_share_text)));
            ITEMS.add(new BarItem(R.string.menu_lzh_image, context.getString(R.string.menu_lzh_image)));
            ITEMS.add(new BarItem(R.string.menu_open_url, context.getString(R.string.menu_open_url)));
            ITEMS.add(new BarItem(R.string.menu_messages, context.getString(R.string.menu_messages)));
            ITEMS.add(new BarItem(R.string.menu_close, context.getString(R.string.menu_close)));
            ITEMS.add(new BarItem(R.string.menu_read_from_location, context.getString(R.string.menu_read_from_location)));
            ITEMS.add(new BarItem(R.string.menu_copy_url, context.getString(R.string.menu_copy_url)));
        }
        return ITEMS;
    }
}
