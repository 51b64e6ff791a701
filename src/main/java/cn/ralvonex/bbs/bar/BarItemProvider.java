/*
 * Builds and caches the menu entry lists for each BarCategory, and fills in board-specific state
 * before the MODULE list is shown. getItemsByCategory creates a list on first request and stores
 * it in a static two-slot array, so every provider and activity then receives the same BarItem
 * objects. bindTopicInfo finds two entries of that cached MODULE list by id and changes them in
 * place. Its changes therefore carry over into every later return of the list.
 */
package cn.ralvonex.bbs.bar;

import android.app.Activity;
import android.content.Context;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.CategoryDraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 *
 * 版块条目提供器
 *
 */

public final class BarItemProvider {

    /**
     * Slot 1 holds the MODULE list and slot 0 the list shared by COLLECTDOWNLOAD and HOT. A slot
     * stays null until its list is first requested.
     */
    private static AtomicReferenceArray cachedLists = new AtomicReferenceArray(2);
    private final Activity activity;

    public BarItemProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * 提供缓存版块条目集合依据版块种类
     *
     * @param category 版块种类
     * @return 集合
     */
    public final synchronized List getItemsByCategory(BarCategory category) {
        int index;
        // Only MODULE gets its own slot; HOT and COLLECTDOWNLOAD both map to index 0 and receive
        // the same list.
        if (category == BarCategory.MODULE) {
            index = 1;
        } else {
            index = 0;
        }
        List list = (List) cachedLists.get(index);
        // A cached list is returned as it is, so each slot's titles come from the activity that
        // first asked for it.
        if (list == null) {
            if (index == 1) {
                Context context;
                context = activity;
                // The MODULE list has eight top-level entries in this order: big image, modules,
                // sort, sub, topics, replies, favorites and message. Modules and sort each carry
                // three children, so tapping either opens a second level.
                list = new ArrayList(8);
                BarItem bigImgItem = new BarItem(R.string.bar_popup_option_big_image, context.getString(R.string.bar_popup_option_big_image));
                BarItem modulesItem = new BarItem(R.string.bar_popup_option_modules, context.getString(R.string.bar_popup_option_modules));
                List items = new ArrayList(3);
                BarItem hdl1 = new BarItem(R.string.bar_popup_option_hdl_1, context.getString(R.string.bar_popup_option_hdl_1));
                BarItem hdl24 = new BarItem(R.string.bar_popup_option_hdl_24, context.getString(R.string.bar_popup_option_hdl_24));
                BarItem hdl48 = new BarItem(R.string.bar_popup_option_hdl_48, context.getString(R.string.bar_popup_option_hdl_48));
                items.add(hdl1);
                items.add(hdl24);
                items.add(hdl48);
                modulesItem.setSubItems(items);
                BarItem sort = new BarItem(R.string.menu_sort, context.getString(R.string.menu_sort));
                List sorts = new ArrayList(3);
                sorts.add(new BarItem(R.string.menu_sort_replytime, context.getString(R.string.menu_sort_replytime)));
                sorts.add(new BarItem(R.string.menu_sort_essence, context.getString(R.string.menu_sort_essence)));
                sorts.add(new BarItem(R.string.menu_sort_new, context.getString(R.string.menu_sort_new)));
                sort.setSubItems(sorts);
                BarItem mine = new BarItem(R.string.menu_sub, context.getString(R.string.menu_sub));
                BarItem myTopic = new BarItem(R.string.bar_popup_option_topics, context.getString(R.string.bar_popup_option_topics));
                BarItem myReplies = new BarItem(R.string.bar_popup_option_replies, context.getString(R.string.bar_popup_option_replies));
                BarItem myFavorite = new BarItem(R.string.bar_popup_option_favorites, context.getString(R.string.bar_popup_option_favorites));
                BarItem myMessage = new BarItem(R.string.bar_popup_option_message, context.getString(R.string.bar_popup_option_message));
                list.add(bigImgItem);
                list.add(modulesItem);
                list.add(sort);
                list.add(mine);
                list.add(myTopic);
                list.add(myReplies);
                list.add(myFavorite);
                list.add(myMessage);
            } else {
                Context context;
                context = activity;
                // The non-module list holds replies, favorites, message, search and exit entries.
                list = new ArrayList(4);
                BarItem myReplies = new BarItem(R.string.bar_popup_option_replies, context.getString(R.string.bar_popup_option_replies));
                BarItem myFavorite = new BarItem(R.string.bar_popup_option_favorites, context.getString(R.string.bar_popup_option_favorites));
                BarItem myMessage = new BarItem(R.string.bar_popup_option_message, context.getString(R.string.bar_popup_option_message));
                list.add(myReplies);
                list.add(myFavorite);
                list.add(myMessage);
                list.add(new BarItem(R.string.bar_popup_option_search, context.getString(R.string.bar_popup_option_search)));
                list.add(new BarItem(R.string.bar_popup_option_exit, context.getString(R.string.bar_popup_option_exit)));
            }
            // The list is stored only after it is complete, so a later call sees either null or
            // the full list.
            cachedLists.set(index, list);
        }
        return list;
    }

    /**
     * 绑定集合到主题列表中
     *
     * @param listContext 列表上上下文
     * @return 返回绑定结果
     */
    public final List bindTopicInfo(CategoryDraft listContext) {
        // This is the cached MODULE list itself, not a copy, so the edits below change what
        // getItemsByCategory hands out.
        List list = getItemsByCategory(BarCategory.MODULE);
        Iterator iterator = list.iterator();
        BarItem bigImg;
        // Linear search for the entry whose id is bar_popup_option_big_image; bigImg ends as null
        // if none matches. setTitle below leaves the id unchanged, so later calls find the entry
        // again.
        do {
            if (!iterator.hasNext()) {
                bigImg = null;
                break;
            }
            bigImg = (BarItem) iterator.next();
        } while (bigImg.getId() != R.string.bar_popup_option_big_image);
        if (bigImg != null) {
            // Image mode 0 labels the entry with the small image string; any other mode restores
            // the big image string.
            if (listContext.getImageMode() == 0) {
                bigImg.setTitle(activity.getString(R.string.bar_popup_option_small_image));
            } else {
                bigImg.setTitle(activity.getString(R.string.bar_popup_option_big_image));
            }
        }
        Iterator iterator1 = list.iterator();
        BarItem forum;
        // The same search, this time for the menu_sub entry.
        do {
            if (!iterator1.hasNext()) {
                forum = null;
                break;
            }
            forum = (BarItem) iterator1.next();
        } while (forum.getId() != R.string.menu_sub);
        if (forum != null) {
            // A board with sub-forums gets them as children of the sub entry, and buildSubItems
            // casts each element to String. For a board id hashing to h with sub-forums "x" and
            // "y", the children become [back(h), x(-110), y(-110)]. Tapping back(h) reports it and
            // closes the popup, because it has no children.
            if (listContext.getSubList() != null && listContext.getSubList().size() != 0) {
                // getId must not be null. Its hash becomes the back entry's id.
                int id = listContext.getId().hashCode();
                // The children are rebuilt when none exist yet or when h differs from the entry's
                // own id; otherwise the existing children are kept.
                if (forum.getSubItems() == null || id != forum.getId()) {
                    forum.buildSubItems(activity, id, listContext.getSubList());
                }
            } else {
                // The item keeps its id, so a later board with sub-forums still finds it.
                forum.setSubItems((List) null);
            }
        }
        return list;
    }
}
