/*
 * Two no-argument callbacks that both touch listeners in this package fire on horizontal flings.
 */
package cn.ralvonex.bbs.gesture;

/**
 * 手势滑动监听器。
 * 
 * 
 */
public interface SwipeListener {

	void onPrevious();

	void onNext();

}
