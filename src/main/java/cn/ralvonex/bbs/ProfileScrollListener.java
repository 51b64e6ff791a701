/*
 * Asks ProfileActivity to reload articles when the list is scrolled to its last item, that item is
 * the activity's article pager object, and the pager's type is 0.
 */
package cn.ralvonex.bbs;

import android.widget.AbsListView;

import cn.ralvonex.model.BaseEntity;

/**
 * 个人中心滚动列表
 *
 */
final class ProfileScrollListener implements AbsListView.OnScrollListener {

    final ProfileActivity activity;

    ProfileScrollListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(final AbsListView v, final int first, final int count, final int total) {

        if (v.getLastVisiblePosition() == total - 1) {
            // This compares identity, so only that exact pager instance triggers a reload; list
            // items must be BaseEntity for the cast.
            if (((BaseEntity) v.getItemAtPosition(v.getLastVisiblePosition())) == activity.articlePager) {
                if (activity.articlePager.getType() == 0) {
                    activity.reloadArticles();
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView v, final int s) {
    }
}
