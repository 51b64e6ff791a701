/*
 * Single callback that passes the chosen BarItem to the listener.
 */
package cn.ralvonex.bbs.gesture;

import cn.ralvonex.bbs.bar.BarItem;

/**
 * 选择事件的监听器。
 * 
 * 
 */
public interface BarSelectListener {

	void onBarItemSelected(BarItem item);
}
