/*
 * Restarts loading on a click in two cases: a tap on the footer row, found by its loadStatus data
 * item, while the code is 2; or a tap on any row while the code is 4. Either case sets code 1,
 * shows the loading footer and starts a LoadTask.
 */
package cn.ralvonex.bbs.view;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final AysncLoadDataListView listView;

	ItemClickListener(AysncLoadDataListView ctrl) {
		this.listView = ctrl;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
		if ((adapterView.getItemAtPosition(i) == this.listView.loadStatus)
				&& (this.listView.loadStatus.getType() == 2)) {
			this.listView.loadStatus.setType(1);
			this.listView.setFooterState(this.listView.loadStatus.getType());
			this.listView.startLoadTask();
		} else if (this.listView.loadStatus.getType() == 4) {
			this.listView.loadStatus.setType(1);
			this.listView.setFooterState(this.listView.loadStatus.getType());
			this.listView.startLoadTask();
		}
	}
}
