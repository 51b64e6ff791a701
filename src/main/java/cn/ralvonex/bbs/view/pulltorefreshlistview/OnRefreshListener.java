package cn.ralvonex.bbs.view.pulltorefreshlistview;

/**
 * 刷新监听器
 *
 */
public interface OnRefreshListener {

    /**
     * 开始刷新
     */
    void onRefreshStart();

    /**
     * 刷新中
     */
    void onRefreshing();

    /**
     * 刷新完成
     */
    void onRefreshComplete();
}
