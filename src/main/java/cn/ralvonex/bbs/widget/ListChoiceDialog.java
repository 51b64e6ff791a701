/*
 * Shows a single-choice list of strings with a title and a cancel button, and reports the index of
 * the tapped row to an IndexListener. The setters only store values that onCreate reads, so they
 * must be called before the dialog is first shown. Tapping a row calls the listener and dismisses
 * the dialog; cancel only dismisses it.
 */
package cn.ralvonex.bbs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.gesture.IndexListener;

public final class ListChoiceDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CharSequence title;
    private IndexListener listener;
    private String items[];
    private int checkedIndex;

    public ListChoiceDialog(Context context) {
        super(context);
    }

    public final void setTitleText(CharSequence title) {
        this.title = title;
    }

    public final void setItems(String[] items, int checkedIndex, IndexListener listener) {
        this.items = items;
        this.checkedIndex = checkedIndex;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.corners_bg);
        setContentView(R.layout.list_choice_dialog);
        // 标题
        TextView titleTextView = (TextView) findViewById(R.id.title);
        // A null or empty title leaves the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        ListView listView = (ListView) findViewById(R.id.list_select);
        // Without items, no adapter or click listener is set, so the list stays empty.
        if (items != null) {
            listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.radio_dialog_item, R.id.radiobutton,
                    items));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // checkedIndex marks the row that shows as selected when the dialog opens.
            listView.setItemChecked(checkedIndex, true);
            listView.setOnItemClickListener(this);
        }
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            listener.onIndexSelected(position);
        }
        // The dialog is dismissed even when no listener is set.
        dismiss();
    }

}
