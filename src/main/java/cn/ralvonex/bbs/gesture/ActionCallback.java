/*
 * Single callback, onAction, taking no arguments and returning nothing.
 */
package cn.ralvonex.bbs.gesture;

/**
 * 操作回调接口。
 * 
 * 
 */
public interface ActionCallback {

    void onAction();
}
