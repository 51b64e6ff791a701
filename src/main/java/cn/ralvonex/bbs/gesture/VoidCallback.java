/*
 * Single no-argument callback, onVoidAction, returning nothing.
 */
package cn.ralvonex.bbs.gesture;

public interface VoidCallback {
    void onVoidAction();
}
