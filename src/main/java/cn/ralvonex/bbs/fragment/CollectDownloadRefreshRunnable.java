/*
 * Posted task whose only work is to call the fragment's unregisterObserver.
 */
package cn.ralvonex.bbs.fragment;

final class CollectDownloadRefreshRunnable
  implements Runnable
{
  final CollectDownloadFragment fragment;
  
  CollectDownloadRefreshRunnable(CollectDownloadFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run()
  {
    fragment.unregisterObserver();
  }
}
