/*
 * Content provider that plugs this app's pieces into the shared base provider: BbsDatabaseHelper
 * supplies the database and ModuleTableFactory maps each request URI to a table.
 */
package cn.ralvonex.bbs.data;

import cn.ralvonex.data.DatabaseHelper;
import cn.ralvonex.data.MainContentProvider;
import cn.ralvonex.data.TableResolver;

public class MiniContentProvider extends MainContentProvider {
    @Override
    protected final DatabaseHelper createDbHelper() {
        return new BbsDatabaseHelper(getContext());
    }

    @Override
    protected final TableResolver createTableResolver() {
        return new ModuleTableFactory();
    }
}
