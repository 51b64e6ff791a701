/*
 * Deletes the offline notes for a set of collected items as background work. For each key in the
 * supplied map it takes the CollectItem's id and asks OfflineNoteDao to delete that note for the
 * fragment's activity. It returns the keys whose deletion reported success. The completion hook is
 * empty, so nothing in this class acts on that list.
 */
package cn.ralvonex.bbs.fragment;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.model.CollectItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CollectLoadCallback
        implements AsyncLoadDataListener {

    final CollectDownloadFragment fragment;
    final Map keyMap;

    CollectLoadCallback(CollectDownloadFragment collectdownloadfragment,
                        Map map) {
        fragment = collectdownloadfragment;
        keyMap = map;
    }

    @Override
    public final Object onGetAsyncLoadData(AsyncLoadTask asynctask, Object obj) {
        // Sized to the map, since at most every key can succeed.
        List list = new ArrayList(keyMap.size());
        Iterator iterator = keyMap.keySet().iterator();
        do {
            if (!iterator.hasNext())
                break;
            String key = (String) iterator.next();
            int i = ((CollectItem) keyMap.get(key)).getId();
            // A failed deletion leaves its key out, so the result can be shorter than the map; an
            // empty map yields an empty list.
            if (OfflineNoteDao.deleteNoteById(fragment.activity, i))
                list.add(key);
        } while (true);
        return list;
    }

    @Override
    public final void onGetAsyncLoadDataCompleted(Object param, Object result) {
    }
}
