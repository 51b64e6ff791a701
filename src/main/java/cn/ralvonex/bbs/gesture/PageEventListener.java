/*
 * Receives index and flag changes; configureUpbar and configureUpbarMore each take a PageOptions
 * and return a PageOptions.
 */
package cn.ralvonex.bbs.gesture;

import cn.ralvonex.bbs.photo.PageOptions;

/**
 * 滑动事件监听器。
 * 
 * 
 */
public interface PageEventListener {

    void onIndexChanged(int newIndex);

    void onFlagChanged(boolean flag);

    PageOptions configureUpbar(PageOptions pageOptions);

    PageOptions configureUpbarMore(PageOptions pageOptions);

}
