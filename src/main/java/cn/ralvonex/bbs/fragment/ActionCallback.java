/*
 * Declares a single no-argument hook, onFinished, for signalling completion.
 */
package cn.ralvonex.bbs.fragment;

public interface ActionCallback {
    void onFinished();
}
