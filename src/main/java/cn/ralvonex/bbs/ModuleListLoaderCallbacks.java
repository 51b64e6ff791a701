package cn.ralvonex.bbs;

import android.database.Cursor;
import android.support.v4.a.c;
import android.support.v4.a.d;
import android.support.v4.app.w;

import cn.ralvonex.data.ContentTable;
import cn.ralvonex.data.ModuleTable;

/**
 * Keeps activity.adapter's cursor in step with the module table. Every method tolerates a null
 * adapter.
 */
final class ModuleListLoaderCallbacks implements w {

    final ModuleListActivity activity;

    ModuleListLoaderCallbacks(final ModuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final d a() {
        ContentTable table = new ModuleTable();
        // Built from the module table's URI; the other three arguments are null.
        return new c(activity, table.getUri(activity), null, null, null);
    }

    @Override
    public final void b() {
        if (activity.adapter != null) {
            // Drops the adapter's cursor without replacing it.
            activity.adapter.swapCursor(null);
        }
    }

    @Override
    public final void a(final Object obj) {
        Cursor data = (Cursor) obj;
        if (activity.adapter != null) {
            activity.adapter.swapCursor((Cursor) data);
        }
    }
}
