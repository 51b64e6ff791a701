/*
 * Single callback carrying the new boolean state after a change.
 */
package cn.ralvonex.bbs.gesture;

/**
 * 布尔选择监听器。
 * 
 * 
 */
public interface BooleanListener {

	void onBooleanChanged(boolean newState);
}
