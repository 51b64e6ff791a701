package cn.ralvonex.bbs.fragment;

/**
 * Posted task that shows the hot list's cached update time in the list header.
 */
final class HotRefreshRunnable
  implements Runnable
{
  final HotFragment fragment;
  
  HotRefreshRunnable(HotFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run()
  {
    fragment.listView.showCachedHotTime();
  }
}
