/*
 * Posted by AysncLoadDataListView to apply a footer state on the handler's thread: code -1 hides
 * the footer, and any other code goes through updateFooter.
 */
package cn.ralvonex.bbs.view;

import android.view.View;

final class FooterStateRunnable implements Runnable {
	private int state;
	final AysncLoadDataListView listView;
	public final void setState(int state)
	  {
	    this.state = state;
	  }
	  @Override
	  public final void run()
	  {
	    if (this.state == -1)
	      this.listView.footerView.setVisibility(View.GONE);
	    else
	      this.listView.updateFooter(this.state);
	  }
	FooterStateRunnable(AysncLoadDataListView aysncLoadDataListView)
	  {
	    this.listView = aysncLoadDataListView;
	  }
}
