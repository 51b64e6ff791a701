/*
 * Single callback receiving a selected int index; OptionSelectListener implements it.
 */
package cn.ralvonex.bbs.gesture;

/**
 * 选择接口。
 * 
 *
 */
public interface IndexListener {

    void onIndexSelected(int index);
}
