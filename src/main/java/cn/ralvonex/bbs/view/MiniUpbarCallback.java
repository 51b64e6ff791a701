/*
 * Receives the toolbar's numeric action codes from MiniUpbarLinearLayout clicks and supplies the
 * items for its popup menu.
 */
package cn.ralvonex.bbs.view;

import java.util.List;

import cn.ralvonex.bbs.bar.OnBarItemSelectedListener;

public abstract interface MiniUpbarCallback extends OnBarItemSelectedListener
{
  public abstract void onItemAction(int action);

  public abstract List getItems();
}
