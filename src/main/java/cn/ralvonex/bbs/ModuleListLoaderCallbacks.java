/*
 * Keeps the module list's adapter supplied with a cursor over the module table. onCreateLoader
 * builds a CursorLoader for that table whatever id and arguments it gets. onLoadFinished hands the
 * resulting cursor to the activity's adapter, and onLoaderReset detaches it. Both handlers skip
 * the adapter when the activity has not created one yet.
 */
package cn.ralvonex.bbs;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cn.ralvonex.data.ContentTable;
import cn.ralvonex.data.ModuleTable;

final class ModuleListLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ModuleListActivity activity;

    ModuleListLoaderCallbacks(final ModuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        ContentTable table = new ModuleTable();
        // Built from the module table's URI; the other four arguments are null.
        return new CursorLoader(activity, table.getUri(activity), null, null, null, null);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Passing null makes the adapter drop its reference to the loader's cursor, whose data is
        // going away on reset.
        if (activity.adapter != null) {
            activity.adapter.swapCursor(null);
        }
    }

    @Override
    public final void onLoadFinished(Loader loader, final Object obj) {
        Cursor data = (Cursor) obj;
        if (activity.adapter != null) {
            activity.adapter.swapCursor(data);
        }
    }
}
