/*
 * Sets up a focusable, wrap-content popup that drops down below an anchor view, and holds the item
 * and dismiss listeners that subclasses and their helpers read. A subclass must call
 * inflateContentView, or otherwise set a content view, before showPopup, which throws
 * IllegalStateException when none is set. The dismiss listener is registered with the PopupWindow
 * as its dismiss callback. It is also called through onDismissed each time showPopup shows the
 * window.
 */
package cn.ralvonex.bbs.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.ralvonex.bbs.R;

/**
 *
 * 弹出窗口
 *
 */

public abstract class BasePopupWindow extends PopupWindow {

    protected View anchor;
    private Context context;
    /**
     * 是否就绪
     */
    private boolean ready;
    private int screenWidth;
    private int screenHeight;
    private int padding;
    private OnBarItemSelectedListener itemListener;
    private OnBarPopupDismissListener dismissListener;

    public BasePopupWindow(Context context, View anchorView) {
        super(context);
        this.context = context;
        anchor = anchorView;
        // BarItemClickListener dismisses the popup after a leaf tap only while this is true.
        ready = true;
        padding = this.context.getResources().getDimensionPixelSize(R.dimen.bar_base_padding);
        // Focus lets the popup's views receive key events, which BarPopupKeyListener needs to see
        // the MENU key.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * 确定View
     */
    public final void inflateContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.bar_popup_windows, null);
        setContentView(view);
    }

    /**
     * 设置Item监听器
     *
     * @param onItemClickListener itemListener
     */
    public final void setItemListener(OnBarItemSelectedListener onItemClickListener) {
        itemListener = onItemClickListener;
    }

    /**
     * 设置隐藏消失监听器
     *
     * @param onPopUpDismissListener 监听器
     */
    public final void setDismissListener(OnBarPopupDismissListener onPopUpDismissListener) {
        dismissListener = onPopUpDismissListener;
        // The same object is also registered with the PopupWindow, so its onDismiss runs when the
        // window closes.
        super.setOnDismissListener(onPopUpDismissListener);
    }

    /**
     * 准备好
     *
     * @return 是否就绪
     */
    public final boolean isReady() {
        return ready;
    }

    /**
     * 显示菜单
     */
    public final void showPopup() {
        if (getContentView() == null) {
            throw new IllegalStateException("You need to set the content view using the setContentView method");
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is placed below the anchor's bottom-left corner with no offset.
        showAsDropDown(anchor);
        // onDismissed runs after every show; closing the window reaches the listener through
        // onDismiss instead.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    protected final Context getContext() {
        return context;
    }

    protected final OnBarItemSelectedListener getItemListener() {
        return itemListener;
    }

}
