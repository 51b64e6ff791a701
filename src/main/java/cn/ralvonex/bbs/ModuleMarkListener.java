/*
 * Toggles whether a module is marked when a pair of strings is chosen, keeping the activity's
 * collection of marked ids, both module lists and a background task in step. The two strings
 * become a Category2, and its id decides the direction: a present id is removed and an "unmark"
 * AsyncLoadTask is started, while an absent one is added and a "mark" task is started. Both lists
 * are refreshed before the task starts, so the change shows at once.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.bbs.adapter.ModuleListAdapter;
import cn.ralvonex.bbs.model.NamedItem;
import cn.ralvonex.bbs.photo.PairCallback;
import cn.ralvonex.model.Category2;
import cn.ralvonex.async.AsyncLoadTask;

final class ModuleMarkListener implements PairCallback {

    final ModuleListActivity activity;

    ModuleMarkListener(final ModuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPairSelected(final String userId, final String userName) {

        Category2 module = new Category2(userId, userName);

        if (activity.items.contains(module.getId())) {
            activity.items.remove(module.getId());

            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            // The search list's adapter is cast to ModuleListAdapter without a check, so it must
            // be that type.
            if (activity.searchResultList.getAdapter() != null) {
                ((ModuleListAdapter) activity.searchResultList.getAdapter()).notifyDataSetChanged();
            }
            new AsyncLoadTask(activity, new NamedItem("unmark", module)).execute();
        } else {
            activity.items.add(module.getId());

            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            if (activity.searchResultList.getAdapter() != null) {
                ((ModuleListAdapter) activity.searchResultList.getAdapter()).notifyDataSetChanged();
            }
            new AsyncLoadTask(activity, new NamedItem("mark", module)).execute();
        }
    }
}
