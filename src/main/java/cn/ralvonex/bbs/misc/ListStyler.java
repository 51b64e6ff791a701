/*
 * Sets a ListView's cache colour hint to transparent and removes its background drawable.
 */
package cn.ralvonex.bbs.misc;

import android.graphics.Color;
import android.widget.ListView;

public final class ListStyler {
	public static void resetListStyle(ListView listView) {
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setBackgroundResource(0);
	}
}
