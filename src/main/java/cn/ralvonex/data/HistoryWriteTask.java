/*
 * Runnable that converts an entity to a Record, saves it as history for the given user, and then
 * triggers EventDispatcher.checkCounts.
 */
package cn.ralvonex.data;

import android.content.Context;

import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.Record;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.util.NoteKeyConverter;

final class HistoryWriteTask implements Runnable {

  final BaseEntity item;
  final Context context;
  final int userId;
  /**
   * Always true as set by the only constructor, so every non-null record is followed by a count
   * check.
   */
  final boolean refreshCache;

  HistoryWriteTask(BaseEntity entity, Context context, int userId) {
    item = entity;
    this.context = context;
    this.userId = userId;
    refreshCache = true;
  }

  @Override
  public final void run() {
    // When conversion yields null, nothing is saved and no check runs.
    Record record = NoteKeyConverter.toNoteRecord(item);
    if (record != null) {
      HistoryStore.saveHistory(context, record, userId);
      if (refreshCache) {
        EventDispatcher.getInstance().checkCounts();
      }
    }
  }
}
