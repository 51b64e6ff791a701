/*
 * Lists Category2 modules with a name and a subscribe icon. Each icon carries its Category2 as its
 * tag and shares one TagClickListener built with this adapter, which keeps callback
 * package-private for it.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.photo.PairCallback;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.Category2;

import java.util.List;

public final class ModuleListAdapter extends BaseAdapter {

    private final Context context;

    private final List items;

    final PairCallback callback;

    private final List followedIds;

    private View.OnClickListener clickListener = new TagClickListener(this);

    public ModuleListAdapter(Context context, List items, PairCallback callback, List followedIds) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.followedIds = followedIds;
    }

    @Override
    public final int getCount() {
        // The list must not be null.
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each element must be a Category2, since the BaseEntity is cast to it.
        BaseEntity entity = (BaseEntity) getItem(position);
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.module_subscribe_item, null);
        }
        TextView title = (TextView) view.findViewById(R.id.item_title);
        Category2 item = (Category2) entity;

        title.setText(item.getName());
        ImageView operator = (ImageView) view.findViewById(R.id.module_operate_imageview);
        // The whole category object rides in the tag, so one listener can tell rows apart.
        operator.setTag(item);
        operator.setOnClickListener(clickListener);
        // A row shows subscribed when followedIds holds an element equal to the category's id, so
        // the list must hold ids of the same type.
        if (followedIds.contains(item.getId())) {
            operator.setImageResource(R.drawable.module_view_ic_subscribed);
        } else {
            operator.setImageResource(R.drawable.module_view_ic_subscribe);
        }
        return view;
    }

}
