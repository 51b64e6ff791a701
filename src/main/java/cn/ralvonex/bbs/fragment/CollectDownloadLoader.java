/*
 * Saves the fragment's checked collect items as offline records on a background task, then starts
 * a download if any were saved. Each item becomes a NoteSummary whose category and note id come
 * from splitting the item's URL. The list of saved keys reaches the completion callback, which
 * also notifies the upbar listener with true and redraws the list.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.download.DownloadLauncher;
import cn.ralvonex.bbs.offline.OfflineDbAccess;
import cn.ralvonex.model.CollectItem;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class CollectDownloadLoader
  implements AsyncLoadDataListener
{
  final CollectDownloadFragment fragment;
  final int userId;
  
  CollectDownloadLoader(CollectDownloadFragment fragment, int userId) {
    this.fragment = fragment;
    this.userId = userId;
  }
  
  // 后台异步保存选中帖子到离线
  @Override
  public final Object onGetAsyncLoadData(AsyncLoadTask task, Object params)
  {
    // Holds the keys of items whose offline record call returned a value above zero; failed items
    // are left out but do not stop the loop.
    List downloadedList = new ArrayList(fragment.checkedItems.size()); // 下载成功-帖子标识
    
    for (final String key : (Set<String>) fragment.checkedItems.keySet()) {
      CollectItem c = (CollectItem)fragment.checkedItems.get(key);
      Activity activity = fragment.activity;
      NoteSummary note = new NoteSummary();
      note.setAuthor(c.getWriter());
      note.setAuthorId(NumberUtils.parseIntSafely(c.getWriterId()));
      // The URL must hold categoryId first and noteId second, joined by "&". For example,
      // "categoryId=a&noteId=12" gives category "a" and note 12.
      String[] arguments = c.getUrl().split("&");
      note.setCategoryId(arguments[0].replace("categoryId=", ""));
      note.setNoteId(NumberUtils.parseIntSafely(arguments[1].replace("noteId=","")));
      note.setTitle(c.getTitle());
      note.setCategoryName(c.getCategoryName());
      if (OfflineDbAccess.ensureOfflineRecord(activity, note, userId) > 0) {
        downloadedList.add(key);
      }
    }

    return downloadedList;
  }
  
  // 离线保存选中的帖子completed
  @Override
  public final void onGetAsyncLoadDataCompleted(Object task, Object list)
  {
    // A null or empty list skips the download start, but the upbar listener call and the list
    // redraw still run.
    List downloadedList = (List)list;
    if (downloadedList != null && downloadedList.size() > 0)
    {
      DownloadLauncher.startDownloadOrPrompt(fragment.activity);
    }
    fragment.upbarListener.onToggled(true);
    if (fragment.listAdapter != null)
    {
      fragment.listAdapter.notifyDataSetChanged();
    }
  }
}
