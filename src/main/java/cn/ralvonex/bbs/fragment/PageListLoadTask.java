/*
 * Runs the fragment's cached load on a background thread and applies what it publishes on the UI
 * thread. loadWithCache gets this task as its progress reporter; publishing the task itself only
 * redraws the adapter, while publishing a LoadResult, optionally followed by a list of new items,
 * appends those items and sets the footer.
 */
package cn.ralvonex.bbs.fragment;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import cn.ralvonex.async.ProgressReporter;
import cn.ralvonex.bbs.model.LoadResult;
import cn.ralvonex.bbs.model.LoadState;

import java.util.List;

final class PageListLoadTask extends AsyncTask
  implements ProgressReporter
{
  private final LoadState loadState;
  final PageListFragmentBase fragment;
  
  public PageListLoadTask(PageListFragmentBase fragment, LoadState loadState)
  {
    this.fragment = fragment;
    this.loadState = loadState;
  }
  
  @Override
  public final void reportProgress(Object... values)
  {
    publishProgress(values);
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    String strExtra = (String)loadState.getData();
 
    // The count given to LoadResult is one past loadState's count, so a count of 2 gives 3.
    LoadResult loadResult = new LoadResult(strExtra, loadState.getCount() + 1);
    
    fragment.loadWithCache(this, loadResult);
    return null;
  }
  
  @Override
  protected final void onProgressUpdate(Object... values)//在GUI线程直接更新列表
  {
    if (values[0] == this)
    {
      if ((fragment.adapter != null) && ((fragment.adapter instanceof BaseAdapter)))
      {
        fragment.adapter.notifyDataSetChanged();
      }
      
    }
    else
    {

      LoadResult result = (LoadResult)values[0];
      if (values.length > 1)
      {
        List items = (List)values[1];
        if ((fragment.adapter instanceof BaseAdapter))
        {
          fragment.items.addAll(items);
          fragment.adapter.notifyDataSetChanged();
        }
      }
      PageListFragmentBase.isPullEnabled();

      // The footer keeps its state only while the result has an extra value and the list holds at
      // most 499 items; at 500 items or with no extra it becomes -1 with no data.
      if ((result.getExtra() != null) && (fragment.items.size() <= 499))
      {
        fragment.setFooterState(fragment.footer.getStatus(), fragment.footer.getData(), fragment.footer.getCount());
      }
      else
      {
        fragment.setFooterState(-1, null, 0);//没有更多了
      }
    }
  }
}
