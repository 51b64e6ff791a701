/*
 * Lists NoteSummary topics with title, category, compose time formatted to the minute, and a title
 * color that marks deleted topics.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.util.DateUtils;

import java.util.List;

/**
 * 文章基本信息的Adapter
 * 
 */
public final class TopicListAdapter extends BaseAdapter {

    private final Context context;

    private final List items;

    /**
     * The list is held, not copied, so callers that change it must notify the adapter.
     */
    public TopicListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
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
        // Each element must be a non-null NoteSummary, since the date and deleted-flag steps call
        // it directly.
        NoteSummary topic = (NoteSummary) items.get(position);

        View view = convertView;
        if (view == null) {
            // Recycled rows are reused. All three texts and the title color are reset below.
            view = View.inflate(context, R.layout.topic_item, null);
        }
        TextView title = (TextView) view.findViewById(R.id.topic_title);
        TextView from = (TextView) view.findViewById(R.id.topic_from);
        TextView date = (TextView) view.findViewById(R.id.topic_date);
        title.setText(topic != null ? topic.getTitle() : "");
        from.setText(topic != null ? topic.getCategoryName() : "");

        // The compose time is parsed to the second and then formatted to minutes for display.
        String topicDate = DateUtils.formatMinute(DateUtils.parseSecond(topic.getComposeTime()));
        date.setText(topic != null ? topicDate : "");
        // Deleted topics get Text8 and others Text7.
        if (topic.isDeleted()) {
            title.setTextColor(context.getResources().getColor(R.color.Text8));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.Text7));
        }
        return view;
    }
}
