/*
 * Shows NoteSummary topics in one of two row layouts. In compact mode a row shows title, category
 * and reply time. Otherwise it shows a face image chosen from the grade, the title followed by
 * image, video and audio badges, the author, and click and reply counts. Both modes color deleted
 * titles. Once setHighlights has supplied a map, both also color the row background by whether the
 * note id is a key in it. The badges are built once in the constructor and reused for every row.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.NoteSummary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章基本信息的Adapter
 * 表情
 * 
 */
public final class FaceListAdapter extends BaseAdapter implements ItemStyler {

    private final Context context;

    /**
     * The four grade values that getView compares against topic.getGrade() to choose a face
     * drawable.
     */
    private static String faceKeyBlue = "蓝脸";

    private static String faceKeyGreen = "绿脸";

    private static String faceKeyBlack = "黑脸";

    private static String faceKeyRed = "红脸";

    private final List items;

    /**
     * Each badge is a one-space string carrying an image span, appended after a title. All three
     * are null in compact mode, where getView never uses them.
     */
    private final SpannableString badgeOne;

    private final SpannableString badgeTwo;

    private final SpannableString badgeThree;

    /**
     * Fixed per instance, so recycled views always have the layout this mode expects.
     */
    private final boolean compact;

    /**
     * Note ids to mark with the deleted-row background. While this is null, getView leaves the
     * background unchanged.
     */
    private Map highlights = null;

    /**
     * Only ever cleared, through clearSeenIds.
     */
    private final Map seenIds = new HashMap();

    public FaceListAdapter(Context context, List items) {
        this(context, items, false);
    }

    public FaceListAdapter(Context context, List items, boolean compact) {
        this.context = context;
        this.items = items;
        this.compact = compact;
        if (!compact) {
            Resources resources = context.getResources();

            Drawable drawableOne = resources.getDrawable(R.drawable.title_badge_one);
            Drawable drawableTwo = resources.getDrawable(R.drawable.title_badge_two);
            Drawable drawableThree = resources.getDrawable(R.drawable.title_badge_three);

            badgeOne = new SpannableString(" ");
            badgeOne.setSpan(toImageSpan(drawableOne), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            badgeTwo = new SpannableString(" ");
            badgeTwo.setSpan(toImageSpan(drawableTwo), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            badgeThree = new SpannableString(" ");
            badgeThree.setSpan(toImageSpan(drawableThree), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            badgeOne = null;
            badgeTwo = null;
            badgeThree = null;
        }
    }

    /**
     * Bounds come from the intrinsic size, with negative values, which mean no intrinsic size,
     * clamped to 0. A drawable reporting -1 by -1 thus gets empty bounds. Baseline alignment lines
     * the badge up with the title text.
     */
    private static ImageSpan toImageSpan(Drawable drawable) {
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, dw <= 0 ? 0 : dw, dh <= 0 ? 0 : dh);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * Empties the map and asks attached views to redraw.
     */
    public final void clearSeenIds() {
        seenIds.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public final void highlight(View view) {
        TextView title = (TextView) view.findViewById(R.id.item_title);
        title.setTextColor(context.getResources().getColor(R.color.Text8));
    }

    public final void setHighlights(Map highlights) {
        this.highlights = highlights;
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
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The layout depends on compact mode. Both layouts must hold item_title,
            // note_item_from and detail_text.
            if (compact) {
                view = View.inflate(context, R.layout.offline_topic_item, null);
            } else {
                view = View.inflate(context, R.layout.note_item, null);
            }
        }

        TextView title = (TextView) view.findViewById(R.id.item_title);
        TextView from = (TextView) view.findViewById(R.id.note_item_from);
        TextView count = (TextView) view.findViewById(R.id.detail_text);
        NoteSummary topic = (NoteSummary) items.get(position);

        if (compact) {
            title.setText(topic.getTitle());
            from.setText(topic.getCategoryName());
            count.setText(topic.getReplyTime());
            // The right padding is copied to the left, and the bottom padding is set to 0.
            title.setPadding(title.getPaddingRight(), title.getPaddingTop(), title.getPaddingRight(), 0);
        } else {
            ImageView faceImg = (ImageView) view.findViewById(R.id.user_face);

            faceImg.setVisibility(View.VISIBLE);
            // The grade must not be null. A grade matching none of the four keys clears the image.
            if (topic.getGrade().equals(faceKeyBlue)) {
                faceImg.setImageResource(R.drawable.face_blue);
            } else if (topic.getGrade().equals(faceKeyGreen)) {
                faceImg.setImageResource(R.drawable.face_green);
            } else if (topic.getGrade().equals(faceKeyBlack)) {
                faceImg.setImageResource(R.drawable.face_black);
            } else if (topic.getGrade().equals(faceKeyRed)) {
                faceImg.setImageResource(R.drawable.face_red);

            } else {
                faceImg.setImageDrawable(null);
            }

            // Badges follow the title in the order image, video, audio. A topic with an image and
            // audio gets the title, then badgeOne, then badgeThree.
            if (topic.isImage() || topic.isVideo() || topic.isAudio()) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(topic.getTitle());
                if (topic.isImage()) {
                    ssb.append(badgeOne);
                }
                if (topic.isVideo()) {
                    ssb.append(badgeTwo);
                }
                if (topic.isAudio()) {
                    ssb.append(badgeThree);
                }
                title.setText(ssb);
            } else {
                title.setText(topic.getTitle());
            }
            from.setText(topic.getAuthor());

            // Fills note_click_count with the click count, then the reply count.
            count.setText(context.getString(R.string.note_click_count, topic.getClickCount(), topic.getReplyCount()));
        }
        // Deleted topics get Text8 and others Text7. The color is set every time, so recycled rows
        // are reset.
        if (topic.isDeleted()) {
            title.setTextColor(context.getResources().getColor(R.color.Text8));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.Text7));
        }
        if (highlights != null) {
            // The note id is the map key. A present key gets the deleted-row color.
            if (!highlights.containsKey(topic.getNoteId())) {
                view.setBackgroundResource(R.drawable.dialog_bg_item);
            } else {
                view.setBackgroundResource(R.color.fav_delete_bg);
            }
        }
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
