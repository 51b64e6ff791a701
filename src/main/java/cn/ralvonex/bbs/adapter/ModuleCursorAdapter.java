/*
 * Binds module rows from a cursor, showing the module and group names, an optional divider and a
 * subscribe icon. bindView stores "categoryId;name" in the icon's tag and sets one shared
 * ModuleClickListener. That listener reads the tag and reports the pair to moduleSelector.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.photo.PairCallback;

import java.util.List;

public final class ModuleCursorAdapter extends CursorAdapter {

    /**
     * Package-private so ModuleClickListener can call it.
     */
    final PairCallback moduleSelector;

    private final List subscribedIds;

    /**
     * One listener serves every row, since each row's data travels in the icon tag.
     */
    private View.OnClickListener clickListener = new ModuleClickListener(this);

    public ModuleCursorAdapter(Context context, PairCallback moduleSelector, List subscribedIds) {
        super(context, null, 0);
        this.moduleSelector = moduleSelector;
        this.subscribedIds = subscribedIds;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return View.inflate(context, R.layout.module_favourite_item, null);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView title = (TextView) view.findViewById(R.id.item_title);
        TextView familyName = (TextView) view.findViewById(R.id.a_module_parent_title);
        ImageView operator = (ImageView) view.findViewById(R.id.module_operate_imageview);

        // getColumnIndex gives -1 for a missing column, so each of these four columns must be in
        // the cursor.
        int nameIndex = cursor.getColumnIndex("NAME");
        int categoryIdIndex = cursor.getColumnIndex("CATEGORYID");
        int moduleGroupNameIndex = cursor.getColumnIndex("MODULEGROUPNAME");
        int moduleFlagIndex = cursor.getColumnIndex("MODULEFLAG");
        int moduleFlag = cursor.getInt(moduleFlagIndex);
        View divider = view.findViewById(R.id.parent_comment);
        // MODULEFLAG 1 shows the divider view, and any other value hides it.
        divider.setVisibility(moduleFlag == 1 ? View.VISIBLE : View.GONE);
        final String parentName = cursor.getString(moduleGroupNameIndex);
        final String name = cursor.getString(nameIndex);
        final String categoryId = cursor.getString(categoryIdIndex);
        familyName.setText(parentName);
        title.setText(name);
        // The listener cuts a name that contains ';' at that character: "7;a;b" reports "7" and
        // "a".
        operator.setTag(categoryId + ";" + name);
        // The icon shows subscribed when the category id is in the caller's list.
        if (subscribedIds.contains(categoryId)) {
            operator.setImageResource(R.drawable.module_view_ic_subscribed);
        } else {
            operator.setImageResource(R.drawable.module_view_ic_subscribe);
        }
        operator.setOnClickListener(clickListener);
    }
}
