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
    // With no selected category nothing loads. Otherwise the category is set before reload, so the
    // reload uses it.
    if (category != null)
    {
      fragment.loader.loadCategory(category.getId());
      fragment.loader.reload();
    }
  }
}
