/*
 * Reads the Category2 stored in a clicked view's tag and passes its id and name to the owning
 * ModuleListAdapter's callback.
 */
package cn.ralvonex.bbs.adapter;

import android.view.View;

import cn.ralvonex.model.Category2;

/**
 * TagClickListener, 标签点击监听器。
 */
final class TagClickListener implements View.OnClickListener {
    final ModuleListAdapter adapter;

    TagClickListener(ModuleListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a Category2; a null tag throws on getId.
        Category2 category = (Category2) view.getTag();
        adapter.callback.onPairSelected(category.getId(), category.getName());
    }
}
