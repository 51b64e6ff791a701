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
        // The list is built on the first call and then shared process-wide. Titles come from the
        // first caller's context, and callers get the cached list itself.
        if (ITEMS.size() == 0) {
            // Each item's id is the string resource id of its own title.
            BarItem bigImageItem = new BarItem(R.string.bar_popup_option_original_image, context.getString(R.string.bar_popup_option_original_image));
            BarItem hdlItem = new BarItem(R.string.bar_popup_option_hdl, context.getString(R.string.bar_popup_option_hdl));
            BarItem favoriteItem = new BarItem(R.string.bar_popup_option_collect, context.getString(R.string.bar_popup_option_collect));
            BarItem bottomItem = new BarItem(R.string.bar_popup_option_bottom, context.getString(R.string.bar_popup_option_bottom));
            BarItem refreshItem = new BarItem(R.string.bar_popup_option_update, context.getString(R.string.bar_popup_option_update));
            BarItem backItem = new BarItem(R.string.bar_popup_option_message, context.getString(R.string.bar_popup_option_message));
            ITEMS.add(bigImageItem);
            ITEMS.add(hdlItem);
            ITEMS.add(favoriteItem);
            ITEMS.add(bottomItem);
            ITEMS.add(refreshItem);
            ITEMS.add(backItem);
        }
        return ITEMS;
    }
}
