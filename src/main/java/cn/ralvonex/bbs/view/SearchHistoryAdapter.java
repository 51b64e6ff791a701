/*
 * Supplies the search history of the owning SearchHistoryListView to a list, one row per Tag
 * showing its tag name. Each call reads listView.history afresh, so the adapter keeps no copy of
 * its own.
 */
package cn.ralvonex.bbs.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.Tag;

// 搜索历史记录适配器
final class SearchHistoryAdapter extends BaseAdapter {
    final SearchHistoryListView listView;

    SearchHistoryAdapter(SearchHistoryListView historylistview) {
        super();
        listView = historylistview;
    }

    @Override
    public final int getCount() {
        // A null history counts as an empty list, so no rows are requested.
        return listView.history != null ? listView.history.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return listView.history != null ? listView.history.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View oldView, ViewGroup parent) {
        final Tag tag = (Tag) getItem(position);
        // A recycled row is reused as is; only a missing row is inflated, and its name text is
        // overwritten below either way.
        if (oldView == null)
            oldView = View.inflate(listView.getContext(), R.layout.search_history_item_layout, null);
        final TextView nameView = (TextView) oldView.findViewById(R.id.history_name);
        nameView.setText(tag.getTagName());
        return oldView;
    }
}
