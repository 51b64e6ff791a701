/*
 * Reports a boolean state through onToggled, plus a separate no-argument onReset.
 */
package cn.ralvonex.bbs.gesture;

/**
 * 状态监听器。
 * 
 * 
 */
public interface ToggleListener {

    void onToggled(boolean state);

    void onReset();
}
