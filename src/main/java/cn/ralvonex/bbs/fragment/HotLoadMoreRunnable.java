package cn.ralvonex.bbs.fragment;

/**
 * Posted task that stores the hot list's update time for the list header.
 */
final class HotLoadMoreRunnable
  implements Runnable
{
  final HotFragment fragment;
  
  HotLoadMoreRunnable(HotFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run()
  {
    fragment.listView.updateCacheHot();
  }
}
