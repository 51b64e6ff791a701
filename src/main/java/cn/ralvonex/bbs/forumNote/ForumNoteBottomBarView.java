/*
 * Bottom page bar of the reader, with four buttons and a seek bar that each report to a
 * ForumNoteActions listener set by setListener. Clicks and seek releases before a listener is set
 * do nothing.
 */
package cn.ralvonex.bbs.forumNote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.photo.ForumNoteActions;

public class ForumNoteBottomBarView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    private static final String TAG = ForumNoteBottomBarView.class.getName();
    private ImageView firstButton;
    private ImageView lastButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private SeekBar pageSeekBar;
    private Context context;
    private ForumNoteActions listener;
    

    /**
     * Inflates bottombar_reader into this layout and looks up its children, so the layout must
     * contain all five ids.
     */
    public ForumNoteBottomBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottombar_reader, this, true);
        firstButton = (ImageView) findViewById(R.id.bar_button_first);
        firstButton.setOnClickListener(this);
        previousButton = (ImageView) findViewById(R.id.bar_button_previous);
        previousButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.bar_button_next);
        nextButton.setOnClickListener(this);
        lastButton = (ImageView) findViewById(R.id.bar_button_last);
        lastButton.setOnClickListener(this);
        pageSeekBar = (SeekBar) findViewById(R.id.bar_seekbar);
        pageSeekBar.setOnSeekBarChangeListener(this);
    }
    
    /**
     * The seek bar is zero based while pages start at 1. For page 3 of 5, the bar gets max 4 and
     * progress 2.
     */
    public final void setPageInfo(int current, int total) {
        pageSeekBar.setMax(total - 1);
        pageSeekBar.setProgress(current - 1);
    }

    public final void setListener(final ForumNoteActions controller) {
        this.listener = controller;
    }


    @Override
    public final void onClick(View view) {
        // A click on any other view is ignored, and each button maps to one navigation call.
        if (listener != null) {
            if (view == firstButton) {
                listener.loadFirstPage();
            }
            if (view == previousButton) {
                listener.loadPrevPage();
            }
            if (view == nextButton) {
                listener.loadNextPage();
            }
            if (view == lastButton) {
                listener.reloadPage();
            }
        }
    }

    /**
     * Dragging does nothing, and a page load starts only when the thumb is released.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // change the page number
        if (listener != null) {
            // Turns the zero-based progress back into a page number, so progress 2 loads page 3.
            listener.loadPage(seekBar.getProgress() + 1);
        }
    }

}
