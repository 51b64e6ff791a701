package cn.ralvonex.bbs.fragment;

import cn.ralvonex.model.Category2;

final class ModuleLoadRunnable
  implements Runnable
{
  final ModuleFragment fragment;
  
  ModuleLoadRunnable(ModuleFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run()
  {
    Category2 category = fragment.getSelectedCategory();
    // With no selected category nothing is stored. Otherwise the category's cache key is set before
    // its update time is stored.
    if (category != null)
    {
      fragment.listView.setCacheKey(category.getId());
      fragment.listView.updateCacheKey();
    }
  }
}
