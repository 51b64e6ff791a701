/*
 * Single no-argument callback; OptionActionListener implements it to start cache clearing.
 */
package cn.ralvonex.bbs.gesture;

/**
 * 动作触发接口。
 * 
 * 
 */
public interface ActionListener {

	void onActionPerformed();
}
