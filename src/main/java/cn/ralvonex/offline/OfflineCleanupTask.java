/*
 * Background job started by OfflineStore.deleteDownloadItem that removes the page rows of one item
 * and then its attached-data row in the per-file tables selected by fileIndex. Failures are only
 * printed.
 */
package cn.ralvonex.offline;

import android.content.Context;
import android.net.Uri;

final class OfflineCleanupTask implements Runnable {
   final Context context;
   final int fileIndex;
   final int parentId;

   OfflineCleanupTask(Context context, int fileIndex, int parentId) {
      this.context = context;
      this.fileIndex = fileIndex;
      this.parentId = parentId;
   }

   @Override
   public final void run() {
      try {
         Uri pageUri = OfflineStore.getPageUri(this.context, this.fileIndex);
         // Pages are matched by PARENTID, which holds the item's SDOFFLINEID, so they go before
         // their parent row in the file table.
         this.context.getContentResolver().delete(pageUri, "PARENTID=?", new String[]{String.valueOf(this.parentId)});
         Uri fileUri = OfflineStore.getFileUri(this.context, this.fileIndex);
         // The same parentId is the _id of the attached-data row in the file table.
         this.context.getContentResolver().delete(fileUri, "_id=?", new String[]{String.valueOf(this.parentId)});
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
