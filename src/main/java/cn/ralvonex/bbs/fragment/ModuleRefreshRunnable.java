/*
 * Posted task that asks the module fragment's list view to show its cached time.
 */
package cn.ralvonex.bbs.fragment;

final class ModuleRefreshRunnable
  implements Runnable
{
  final ModuleFragment fragment;
  
  ModuleRefreshRunnable(ModuleFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run()
  {
    fragment.listView.showCachedTime();
  }
}
