/*
 * A long press on a list item notifies the upbar listener with false and then toggles that item's
 * selection in the fragment. Returning true consumes the long press, so no normal item click
 * follows.
 */
package cn.ralvonex.bbs.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvonex.model.BaseEntity;

final class PageListLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final PageListFragmentBase fragment;
  
  PageListLongClickListener(PageListFragmentBase fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
    
      BaseEntity item = (BaseEntity)parent.getItemAtPosition(position);
      if (fragment.upbarListener != null) {
        fragment.upbarListener.onToggled(false);
      }
      
      fragment.toggleSelection(item);
      return true;
  }
}
