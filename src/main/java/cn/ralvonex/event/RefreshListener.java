package cn.ralvonex.event;

/**
 * 数据发生变化回调接口
 * 
 */
public interface RefreshListener {

    /**
     * 数据发生变化回调方法
     */
    void onRefresh();

}
