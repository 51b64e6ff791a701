/*
 * A ListView that shows a search history list through a SearchHistoryAdapter built over this view.
 */
package cn.ralvonex.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

public class SearchHistoryListView extends ListView
{
  List history;
  private SearchHistoryAdapter adapter;

  public SearchHistoryListView(Context context)
  {
    super(context);
  }

  public SearchHistoryListView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }

  public SearchHistoryListView(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
  }

  /**
   * A null list detaches the adapter. Any other list is first stored in the package-visible
   * history field, and then a new SearchHistoryAdapter is built on every call.
   */
  public final void setHistory(List history)
  {
    this.history = history;
    if (history != null) {
      this.adapter = new SearchHistoryAdapter(this);
      setAdapter(this.adapter);
    } else {
      setAdapter(null);
    }
  }
}
