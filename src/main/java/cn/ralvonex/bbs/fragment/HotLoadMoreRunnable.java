package cn.ralvonex.bbs.fragment;

/**
 * Posted task that asks the hot list loader for more items.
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
    fragment.loader.loadMore();
  }
}
