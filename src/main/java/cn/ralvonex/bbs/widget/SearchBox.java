/*
 * A search field with voice, clear and search buttons, inflated into a RelativeLayout. A text
 * watcher shows the voice button while the field is empty and swaps it for the clear and search
 * buttons once text is typed. setCallbacks supplies the activity that launches speech recognition
 * and the listener that handles search and clear clicks. The keyboard's search or Enter action is
 * passed to that listener as a click on the search button. setCallbacks must be called before
 * voice or search is used, because both read the fields it sets.
 */
package cn.ralvonex.bbs.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.util.UiUtils;

public class SearchBox extends RelativeLayout implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener {
    private EditText searchInput;
    private ImageView searchButton;
    private ImageView clearButton;
    private Activity activity;
    private View.OnClickListener listener;

    private ImageView voiceButton;

    public SearchBox(Context context) {
        super(context);
        initViews();
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void reset() {
        // Clearing the text also fires afterTextChanged, which sets the same empty-state
        // visibility.
        searchInput.setText("");
        voiceButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        UiUtils.hideKeyboard(getContext(), searchInput);
    }

    public final void setCallbacks(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        // This replaces the SearchBox itself as the clear button's listener, which initViews had
        // set.
        searchButton.setOnClickListener(listener);
        clearButton.setOnClickListener(listener);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Which buttons show depends only on whether the field has text.
        if (s.length() > 0) {
            voiceButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        }
    }

    public final EditText getSearchInput() {
        return searchInput;
    }

    public final ImageView getSearchButton() {
        return searchButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.searchbox, this, true);
        voiceButton = (ImageView) findViewById(R.id.voice_button);
        searchButton = (ImageView) findViewById(R.id.search_button);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        searchInput = (EditText) findViewById(R.id.search_input);
        voiceButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Clicks on the field reach onClick, which ignores them.
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voice_button) {
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.search));
                // The recognizer's result comes back to the activity's onActivityResult under
                // request code 9527.
                activity.startActivityForResult(intent, 9527);
            } catch (ActivityNotFoundException e) {
                UiUtils.showToast(getContext(), R.string.not_match);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers Enter from a hardware keyboard. Returning false also lets the default
        // handling process the event.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
            listener.onClick(searchButton);
        }
        return false;
    }

}
