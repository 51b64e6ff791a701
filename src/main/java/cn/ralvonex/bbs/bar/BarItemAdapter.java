/*
 * Turns the popup's BarItem list into rows of the bar_popup_item layout, each showing a title and,
 * for a checked entry, a marker image. The list passed in is the same object that BarListPopup
 * clears and refills, so getCount and getItem read the popup's current entries after
 * notifyDataSetChanged.
 */
package cn.ralvonex.bbs.bar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvonex.bbs.R;

import java.util.List;

/**
 * 设置条目的适配器
 */
final class BarItemAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private final Context context;

    /**
     * 条目集合
     */
    private final List items;

    private final BarListPopup owner;

    public BarItemAdapter(BarListPopup owner, Context context, List items) {
        super();
        this.owner = owner;
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are list positions, not BarItem ids.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row may still show another item's title and marker, so both are set again on
        // every call.
        if (convertView == null) {
            view = View.inflate(owner.getContext(), R.layout.bar_popup_item, null);
        } else {
            view = convertView;
        }
        BarItem item = (BarItem) getItem(position);
        TextView text = (TextView) view.findViewById(R.id.item_title);
        String title = item.getTitle();
        // TextUtils.isEmpty is true for both null and "". In that case the item's id is read as a
        // string resource id to supply the title.
        if (!TextUtils.isEmpty(title)) {
            text.setText(title);
        } else {
            text.setText(context.getString(item.getId()));
        }
        ImageView bottomImg = (ImageView) view.findViewById(R.id.bottomImg);

        // GONE removes the marker's space from an unchecked row instead of only hiding it.
        if (item.isChecked()) {
            bottomImg.setVisibility(View.VISIBLE);
        } else {
            bottomImg.setVisibility(View.GONE);
        }
        return view;
    }
}
