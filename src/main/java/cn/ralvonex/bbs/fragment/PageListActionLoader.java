/*
 * Saves the list fragment's selected notes either offline ("download") or as marks ("mark") on a
 * background task, then reports the outcome in a toast. The background step stores each
 * NoteSummary locally, collects failed titles in a StringBuffer, and for a logged-in user hands
 * the stored items to OfflineDownloadRunnable on a new thread. The completion step turns the
 * buffer into the message, starts a download for "download", and either notifies the upbar
 * listener or clears the selection.
 */
package cn.ralvonex.bbs.fragment;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.download.DownloadLauncher;
import cn.ralvonex.bbs.offline.OfflineDbAccess;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.session.SessionManager;
import cn.ralvonex.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

final class PageListActionLoader
  implements AsyncLoadDataListener
{
  final PageListFragmentBase fragment;
  
  PageListActionLoader(PageListFragmentBase fragment)
  {
    this.fragment = fragment;
  }
  
  // 后台异步保存到离线或收藏，返回保存失败的标题，无效操作返回null
  @Override
  public final Object onGetAsyncLoadData(AsyncLoadTask task, Object params) {
    if ((params != null) && ((params instanceof String))) {
      String key = (String)params;

      // Any other key or an empty selection returns null, which the completion step treats as
      // nothing to report.
      if (((!key.equals("download")) && (!key.equals("mark"))) || 
        (fragment.selectedItems.size() == 0))
        return null;

      AppConfigStore configStore = new AppConfigStore(fragment.getHostActivity());
      StringBuffer sb = new StringBuffer();

      UserAccount user = SessionManager.getUser(configStore);
      // 0 stands for no logged-in user and is passed as the user id to both store calls.
      int userId = user == null ? 0 : user.getUserId();

      BaseEntity [] arrayItems = (BaseEntity [])fragment.selectedItems.values().toArray(new BaseEntity[0]);
      List itemsForOnLine = new ArrayList(arrayItems.length);     //登录时保存成功的ITEMS, 后面用于线程同步
      for (BaseEntity item : arrayItems)
        if ((item instanceof NoteSummary)) {
          NoteSummary summary = (NoteSummary)item;
          long result = 0L;
          if (key.equals("download"))
            result = OfflineDbAccess.ensureOfflineRecord(fragment.getHostActivity(), summary, userId);
          else
            result = OfflineNoteDao.upsertNote(fragment
              .getHostActivity(), summary
                .getCategoryId(), summary.getNoteId(), 
                summary.getTitle(), summary.getAuthorId(), summary.getAuthor(), 
                summary.getCategoryName(), 0, 0, userId);
          // Only a positive result counts as stored; without a user the item stays local and is
          // not sent online.
          if (result > 0L) {
            if (user == null)
              continue;
            itemsForOnLine.add(item);
          }
          else if (sb.length() == 0) {
            sb.append(summary.getTitle());
          } else {
            sb.append(",").append(summary.getTitle());
          }
        }
      if ((user != null) && (itemsForOnLine.size() > 0))
      {
        new Thread(new OfflineDownloadRunnable(this, itemsForOnLine, user, userId)).start();
      }
      return sb;
    }
    return null;
  }
  
  @Override
  public final void onGetAsyncLoadDataCompleted(Object params, Object result) {
    if ((params != null) && ((params instanceof String)) && 
      (result != null) && ((result instanceof StringBuffer))) {
      String key = (String)params;
      if ((key.equals("download")) || (key.equals("mark"))) {
        StringBuffer sb = (StringBuffer)result;
        boolean isSuccess = true;
        // A non-empty buffer means at least one title failed; the failure text is appended after
        // the titles, so the toast reads "A,B" followed by that string.
        if (sb.length() > 0)
        {
          if (key.equals("download")) {
            sb.append(fragment.getHostActivity()
              .getString(R.string.offline_save_fail));
            isSuccess = false;
          } else {
            sb.append(fragment.getHostActivity()
              .getString(R.string.offline_mark_fail));
            isSuccess = false;
          }
        }
        else if (key.equals("download"))
          sb.append(fragment.getHostActivity()
            .getString(R.string.offline_save_added));
        else {
          sb.append(fragment.getHostActivity()
            .getString(R.string.offline_mark_added));
        }
        // The download start runs for "download" whether or not any item failed.
        if (key.equals("download"))
        {
          DownloadLauncher.startDownloadOrPrompt(fragment.getHostActivity());
        }

        UiUtils.showToast(fragment.getHostActivity(), sb.toString());

        // On full success the upbar listener is notified with true; after any failure the
        // selection is cleared and its count refreshed instead.
        if (isSuccess) {
          if (fragment.upbarListener != null) {
            fragment.upbarListener.onToggled(true);
          }
        }
        else {
          fragment.selectedItems.clear();
          fragment.updateSelectionCount();
        }

        fragment.adapter.notifyDataSetChanged();
      }
    }
  }
}
