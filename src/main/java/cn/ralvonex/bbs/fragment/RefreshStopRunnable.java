/*
 * UI task that takes the fragment's upbar out of its refreshing state, and does nothing when there
 * is no upbar.
 */
package cn.ralvonex.bbs.fragment;

final class RefreshStopRunnable
  implements Runnable
{
  final PageListFragmentBase fragment;
  
  RefreshStopRunnable(PageListFragmentBase fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run()
  {
    if (fragment.upbar != null) {
      fragment.upbar.setRefreshing(false);
    }
  }
}
