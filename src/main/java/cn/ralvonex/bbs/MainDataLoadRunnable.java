/*
 * Fills in a category's sub-forum list, first from local storage and then from the server. It
 * edits the CategoryDraft passed in place, so the holder of that draft sees the sub-list once run
 * returns.
 */
package cn.ralvonex.bbs;

import cn.ralvonex.api.ForumApi;
import cn.ralvonex.model.Category;
import cn.ralvonex.model.CategoryDraft;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.data.CategoryStore;

final class MainDataLoadRunnable implements Runnable {
    final MainActivity activity;
    final CategoryDraft data;

    MainDataLoadRunnable(MainActivity activity, CategoryDraft data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        CategoryDraft categoryData = this.data;

        // A draft that already has sub-forums is left untouched, so a repeated run does no store
        // or network work.
        if (categoryData.getSubList() == null || categoryData.getSubList().size() <= 0) {
            CategoryDraft storedCategory = CategoryStore.loadCategory(mainActivity,
                    categoryData.getId());
            if (storedCategory != null && storedCategory.getSubList() != null
                    && storedCategory.getSubList().size() > 0) {
                categoryData.setLimitLen(storedCategory.getLimitLen());
                categoryData.setSubList(storedCategory.getSubList());
            } else {
                ResultCode resluCode = ForumApi.getSubForums(mainActivity, categoryData.getId());
                if (null != resluCode && resluCode.isSuccess()) {
                    categoryData.fromCategory((Category) resluCode.getData());
                    // The server result is stored, so the next run for this category is served
                    // from the store instead of the network. A failed request leaves the draft
                    // unchanged.
                    CategoryStore.saveCategory(mainActivity, categoryData);
                }
            }
        }

    }
}
