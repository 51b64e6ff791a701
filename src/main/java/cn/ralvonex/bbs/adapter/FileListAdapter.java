/*
 * Binds a list of ChoiceSetting objects to rows inflated from preference_item. Each row shows an
 * optional icon, a title, and either a checkbox or a summary line, and each setting's getId value
 * picks which. The checkbox width is measured once in the constructor and reused for every row.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.model.ChoiceSetting;

import java.util.List;

/**
 * FileListAdapter,设置项列表适配器。
 */
public final class FileListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list; getView casts every element to ChoiceSetting, so any other element type throws
     * ClassCastException.
     */
    private List items;
    private int checkBoxWidth;

    public FileListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // The intrinsic width of settings_item_button gives every checkbox the same fixed width.
        checkBoxWidth = context.getResources().getDrawable(R.drawable.settings_item_button).getIntrinsicWidth();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ChoiceSetting choiceSetting = (ChoiceSetting) items.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.preference_item, null);
        }
        ImageView img      = (ImageView) convertView.findViewById(R.id.icon);
        TextView  title    = (TextView) convertView.findViewById(R.id.title);
        CheckBox  checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        TextView  summary  = (TextView) convertView.findViewById(R.id.summary);
        // getIndex holds a drawable resource id, and 0 means no icon. Clearing the drawable stops
        // a recycled row from keeping the previous icon.
        int resId = choiceSetting.getIndex();
        if (resId != 0) {
            img.setImageResource(resId);
        } else {
            img.setImageDrawable(null);
        }
        title.setText(choiceSetting.getSummary());
        // Id 2 checks the box when Boolean.valueOf of the selected key is true, so "true" in any
        // case checks it and anything else, null included, leaves it unchecked.
        if (choiceSetting.getId() == 2) {
            checkBox.setChecked(Boolean.valueOf(choiceSetting.getSelectedKey()));
            checkBox.setWidth(checkBoxWidth);
            checkBox.setVisibility(View.VISIBLE);
            summary.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            summary.setVisibility(View.VISIBLE);
        }
        // Id 1 shows the raw selected key as the summary, and id 3 shows the selected label.
        if (choiceSetting.getId() == 1) {
            summary.setText(choiceSetting.getSelectedKey());
        } else if (choiceSetting.getId() == 3) {
            summary.setText(choiceSetting.getSelectedLabel());
        }
        return convertView;
    }
}
