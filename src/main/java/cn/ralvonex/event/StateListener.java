/*
 * EventDispatcher.dispatchState calls onStateChanged on each registered listener, passing the
 * state value.
 */
package cn.ralvonex.event;

/**
 * 应用状态变更回调接口
 * 
 */
public interface StateListener {

    void onStateChanged(int state);
}
