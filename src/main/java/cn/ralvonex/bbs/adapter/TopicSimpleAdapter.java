/*
 * Lists NoteSummary topics with title, category and author, and colors deleted titles. Once
 * setHighlights has supplied a map, it also colors each row's background by whether its note id is
 * a key in that map. highlight lets callers color a single row's title directly.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.NoteSummary;

import java.util.List;
import java.util.Map;

/**
 * 文章基本信息的Adapter
 * 
 */
public final class TopicSimpleAdapter extends BaseAdapter implements ItemStyler {

    private final Context context;

    private final List items;

    /**
     * Keyed by note id. While this is null, getView leaves row backgrounds unchanged.
     */
    private Map highlights = null;

    public TopicSimpleAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Uses the same Text8 color that getView gives deleted topics.
     */
    @Override
    public final void highlight(View view) {
        TextView title = (TextView) view.findViewById(R.id.topic_title);
        title.setTextColor(context.getResources().getColor(R.color.Text8));
    }

    /**
     * Takes effect on the next getView. The map is held, not copied.
     */
    public final void setHighlights(Map highlights) {
        this.highlights = highlights;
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
        // Every element is cast to NoteSummary; the isDeleted and getNoteId calls below need it
        // non-null.
        NoteSummary topic = (NoteSummary) items.get(position);

        View view = convertView;
        if (view == null) {
            // Shares the topic_item layout with TopicListAdapter.
            view = View.inflate(context, R.layout.topic_item, null);
        }
        TextView title = (TextView) view.findViewById(R.id.topic_title);
        TextView from = (TextView) view.findViewById(R.id.topic_from);
        TextView date = (TextView) view.findViewById(R.id.topic_date);
        title.setText(topic != null ? topic.getTitle() : "");
        from.setText(topic != null ? topic.getCategoryName() : "");
        // The date field shows the author, not a formatted time.
        date.setText(topic != null ? topic.getAuthor() : "");
        // Deleted topics get Text8 and others Text7.
        if (topic.isDeleted()) {
            title.setTextColor(context.getResources().getColor(R.color.Text8));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.Text7));
        }
        if (highlights != null) {
            // A present note id gets the deleted-row color, and others get the normal item
            // background.
            if (!highlights.containsKey(topic.getNoteId())) {
                view.setBackgroundResource(R.drawable.dialog_bg_item);
            } else {
                view.setBackgroundResource(R.color.fav_delete_bg);
            }
        }
        return view;
    }
}
