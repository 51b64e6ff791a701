/*
 * Closes the bar popup on the MENU key. The first MENU key event after each setItems call only
 * clears the popup's dismissPending flag.
 */
package cn.ralvonex.bbs.bar;

import android.view.KeyEvent;
import android.view.View;

/**
 * 快捷菜单的隐藏/显示键监听
 */
final class BarPopupKeyListener implements View.OnKeyListener {

    /**
     * 快捷菜单
     */
    final BarListPopup owner;

    BarPopupKeyListener(BarListPopup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // The event's action is not checked, so key-down and key-up each count as a separate event
        // here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!owner.dismissPending) {
                // 弹窗已经显示，则隐藏弹窗
                if (owner != null && owner.isShowing()) {
                    owner.dismiss();
                }
            } else {
                //等待隐藏
                owner.dismissPending = false;
            }
        }
        // Returning false leaves the event unconsumed in both branches.
        return false;
    }
}
