/*
 * Sends each stored note to the collect service on its own thread, and marks the local record as
 * updated only for notes the service accepts.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;

import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.bbs.offline.OfflineNoteDao;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;

import java.util.List;

final class OfflineDownloadRunnable
  implements Runnable
{
  final PageListActionLoader loader;
  final List items;
  final UserAccount user;
  final int userId;
  
  OfflineDownloadRunnable(PageListActionLoader loader, List items, UserAccount user, int userId)
  {
    this.loader = loader;
    this.items = items;
    this.user = user;
    this.userId = userId;
  }
  
  @Override
  public final void run() {
    // Nothing is sent when the fragment has no host activity at run time.
    if (loader.fragment.getHostActivity() != null) {
      Activity activity = loader.fragment.getHostActivity();
      for (BaseEntity item : (List<BaseEntity>) items)
      {
        // The cast needs every item to be a NoteSummary; PageListActionLoader adds only those.
        NoteSummary summary = (NoteSummary)item;
        ResultCode resultCode = MarkCollectApi.addMarkDetailed(activity, summary.getCategoryId(), 
          summary.getTitle(), summary.getNoteId(), summary
          .getAuthorId(), summary.getAuthor(), 0, 0, user);
        // A null result or one without success leaves the record unchanged and the loop moves to
        // the next note.
        if ((resultCode != null) && (resultCode.isSuccess())) {
          
          OfflineNoteDao.markUpdated(activity, summary.getCategoryId(), 
            summary.getNoteId(), userId);
        }
      }
    }
  }
}
