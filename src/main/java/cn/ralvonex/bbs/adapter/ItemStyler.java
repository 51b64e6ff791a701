/*
 * Lets a list adapter restyle a given row view as highlighted.
 */
package cn.ralvonex.bbs.adapter;

import android.view.View;

/**
 * 帖子列表条目显示的接口
 * 
 */
public interface ItemStyler {
    void highlight(View view);
}
