/*
 * Lists Category2 entries with an icon, a name and a selection indicator. getView picks the icon
 * from the category's weight and hides the count view. It shows the indicator only on the row
 * whose position equals selectedPosition, which starts at 1 and changes through
 * setSelectedPosition.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.Category2;

import java.util.List;

public final class DownloadStateAdapter extends BaseAdapter {

    private Context context;

    private List items;

    /**
     * Starts at 1, so the second row is marked until a caller sets another position.
     */
    private int selectedPosition = 1;

    public DownloadStateAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the position. Rows change when getView next runs for them.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public final int getCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list directly, so each element must be a Category2.
        Category2 category = (Category2) items.get(position);

        View view = convertView;
        if (view == null) {
            // A recycled row is reused when given. Every view in it is set below, so no old state
            // remains.
            view = View.inflate(context, R.layout.category_item, null);
        }

        ImageView icon = (ImageView) view.findViewById(R.id.category_icon);
        TextView text = (TextView) view.findViewById(R.id.category_name);
        TextView count = (TextView) view.findViewById(R.id.category_read_count);
        ImageView indicator = (ImageView) view.findViewById(R.id.category_indicator4);

        int weight = category.getWeight();
        // Weights 0, 1 and 2 map to built-in icons. Any other weight reads a drawable id from the
        // sort index, and shows no icon when that id is 0 or less.
        if (weight == 0) {
            icon.setImageResource(R.drawable.ic_cache);
        } else if (weight == 1) {
            icon.setImageResource(R.drawable.ic_draft);
        } else if (weight == 2) {
            icon.setImageResource(R.drawable.ic_fav_bg);
        } else {
            int iconId = category.getSortIndex();
            if (iconId > 0) {
                icon.setImageResource(iconId);
            } else {
                icon.setImageDrawable(null);
            }
        }
        text.setText(category.getName());
        // The count view is hidden just above, so the visibility test always passes and only the
        // position decides the indicator.
        count.setVisibility(View.GONE);
        if (selectedPosition == position && (count.getVisibility() != View.VISIBLE)) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        return view;
    }
}
