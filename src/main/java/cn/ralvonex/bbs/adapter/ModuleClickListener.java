package cn.ralvonex.bbs.adapter;

import android.view.View;

/**
 * Reads the "categoryId;name" tag of the clicked view and passes both parts to the owner's
 * selector.
 */
final class ModuleClickListener implements View.OnClickListener {

    final ModuleCursorAdapter owner;

    ModuleClickListener(ModuleCursorAdapter moduleCursorAdapter) {
        owner = moduleCursorAdapter;
    }

    @Override
    public final void onClick(View view) {
        String str = (String) view.getTag();
        String strArr[] = str.split(";");
        // Tags without ';' have no second part and throw here.
        owner.moduleSelector.onPairSelected(strArr[0], strArr[1]);
    }
}
