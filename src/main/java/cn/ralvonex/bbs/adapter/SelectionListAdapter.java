/*
 * Lists Contact entries by name. The one whose account user id equals selectedId gets the selected
 * text color and a visible current-account icon. Every other row gets Text2 and the icon hidden.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.Contact;

import java.util.List;

public final class SelectionListAdapter extends BaseAdapter {

    private final Context context;

    private final List items;

    /**
     * Compared with each contact's account user id, and fixed for the adapter's lifetime.
     */
    private final int selectedId;

    public SelectionListAdapter(Context context, List items, int selectedId) {
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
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
        // Elements must be Contact instances.
        Contact contact = (Contact) items.get(position);

        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.account_item, null);
        }
        TextView text = (TextView) view.findViewById(R.id.item_name);
        text.setText(contact.getName());
        ImageView currentAccount = (ImageView) view.findViewById(R.id.current_account);
        // A contact with no account is never marked as selected.
        if (contact.getAccount() != null && selectedId == contact.getAccount().getUserId()) {
            text.setTextColor(context.getResources().getColor(R.color.selected_text));
            currentAccount.setVisibility(View.VISIBLE);
        } else {
            // Both colors and the icon visibility are set on each bind, so recycled rows carry no
            // old marking.
            text.setTextColor(context.getResources().getColor(R.color.Text2));
            currentAccount.setVisibility(View.GONE);
        }
        return view;
    }
}
