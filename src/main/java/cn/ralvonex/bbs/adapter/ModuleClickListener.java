/*
 * A tap on a module's action icon splits the view tag "categoryId;name" set by ModuleCursorAdapter
 * and passes both parts to its PairCallback.
 */
package cn.ralvonex.bbs.adapter;

import android.view.View;

final class ModuleClickListener implements View.OnClickListener {

    final ModuleCursorAdapter owner;

    ModuleClickListener(ModuleCursorAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        String tag = (String) view.getTag();
        String parts[] = tag.split(";");
        owner.moduleSelector.onPairSelected(parts[0], parts[1]);
    }
}
