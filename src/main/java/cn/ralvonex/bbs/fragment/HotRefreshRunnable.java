package cn.ralvonex.bbs.fragment;

/**
 * Posted task that asks the hot list loader to refresh.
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
    fragment.loader.refresh();
  }
}
