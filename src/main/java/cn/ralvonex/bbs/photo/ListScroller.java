/*
 * Scrolls a ListView up or down by about one screen height per call, animated over one second.
 */
package cn.ralvonex.bbs.photo;

import android.content.Context;
import android.os.Build;
import android.widget.ListView;

/**
 * 模拟ListView的滚动,以页为单位.
 * 
 */
public final class ListScroller {

    // 页面高度
    public static int pageHeight=0;
    
    // 屏幕高度
    public static int viewportHeight=0;
    
    private Context context;
    // 要模拟滚动的ListView
    private final ListView listView;
    

    public ListScroller(Context context,ListView listView) {
        // Both statics are shared by every instance, and each new scroller resets them to the
        // display height in pixels.
        pageHeight = viewportHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.listView = listView;
        this.context = context;
    }
    
    // 向下滚动一页
    public final void pageDown() {
        // smoothScrollBy needs API level 8, so older releases do nothing; the step is 130 pixels
        // short of a page, so a 1920-pixel display moves 1790 pixels.
        if (Build.VERSION.SDK_INT > 7) {
            listView.smoothScrollBy(pageHeight-130, 1000);
        }
    }
    
    // 向上滚动一页
    public final void pageUp() {
        if (Build.VERSION.SDK_INT>7) {
            listView.smoothScrollBy(-pageHeight+130, 1000);
        }
    }
    

}
