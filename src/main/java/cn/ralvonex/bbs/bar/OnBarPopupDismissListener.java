package cn.ralvonex.bbs.bar;

import android.widget.PopupWindow;

/**
 * 板块窗口监听器
 */
public interface OnBarPopupDismissListener extends PopupWindow.OnDismissListener {

    /**
     * 解除隐藏
     */
    void onDismissed();

}
