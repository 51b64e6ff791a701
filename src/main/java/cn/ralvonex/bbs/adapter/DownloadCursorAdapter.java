/*
 * Binds rows of a collected-item cursor to list rows. Each row shows the title with an update
 * badge, download progress and status, source category, save time and read state. newView inflates
 * the row layout. bindView reads a CollectItem from the cursor's current row, fills every view,
 * then attaches a DownloadClickListener for that row. Read flags are cached per url in the map the
 * caller passes in, so later binds of the same url skip the history lookup.
 */
package cn.ralvonex.bbs.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.widget.TextBadgeDrawable;
import cn.ralvonex.model.CategoryDraft;
import cn.ralvonex.model.CollectItem;
import cn.ralvonex.model.DownloadState;
import cn.ralvonex.model.NoteSummary;
import cn.ralvonex.model.UniqueItem;
import cn.ralvonex.data.CategoryStore;
import cn.ralvonex.data.HistoryStore;
import cn.ralvonex.util.DateUtils;
import cn.ralvonex.util.NumberUtils;
import cn.ralvonex.util.StringUtils;

import java.util.Map;

public final class DownloadCursorAdapter extends CursorAdapter implements ItemStyler {

    private final Context context;

    /**
     * Shared with the caller, this maps an item url to a Boolean read flag. bindView fills missing
     * entries and reads existing ones to pick the title color.
     */
    private final Map checkedStates;

    public DownloadCursorAdapter(Context context, Map checkedStates) {
        // The adapter starts with no cursor and flags 0, so the list stays empty until a cursor is
        // swapped in, and no content observer is registered.
        super(context, null, 0);
        this.context = context;
        this.checkedStates = checkedStates;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return View.inflate(context, R.layout.download_item, null);
    }

    /**
     * Gives a row's title the Text8 color, the same one bindView uses for read rows.
     */
    @Override
    public final void highlight(View view) {
        TextView title = (TextView) view.findViewById(R.id.item_title);
        title.setTextColor(context.getResources().getColor(R.color.Text8));
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView title = (TextView) view.findViewById(R.id.item_title);
        TextView from = (TextView) view.findViewById(R.id.download_from);
        TextView date = (TextView) view.findViewById(R.id.download_date);
        TextView markFloor = (TextView) view.findViewById(R.id.mark_floor);
        ImageView icon = (ImageView) view.findViewById(R.id.download_icon);
        RelativeLayout downloadProgressLayout = (RelativeLayout) view.findViewById(R.id.download_progress_layout);
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.download_progress);
        ImageView downloadButton = (ImageView) view.findViewById(R.id.download_action);
        TextView progressText = (TextView) view.findViewById(R.id.detail_text);
        TextView statusText = (TextView) view.findViewById(R.id.download_status_text);
        TextView percentText = (TextView) view.findViewById(R.id.download_percent);

        // Each bind rebuilds the item from the cursor's current row. The task built next carries
        // only its id and url, for the click listener.
        CollectItem item = CollectItem.fromCursor(cursor);

        UniqueItem task = new UniqueItem();
        task.setId(item.getId());
        task.setSummary(item.getUrl());
        int collectType = item.getCollectType();
        String titleString = item.getTitle();
        // A row with no title is hidden but still bound in full.
        if (titleString == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        int downloadCount = item.getPageIndex();
        int totalCount = item.getPageCount();
        int updateCount = item.getUpdateCount();

        markFloor.setText(context.getString(R.string.mark_floor, item.getMarkFloorId()));

        // The shown state is read straight from the DOWNLOADSTATE column, and
        // getColumnIndexOrThrow throws if the cursor lacks it.
        DownloadState state = DownloadState.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow("DOWNLOADSTATE")));
        int completedFlag = item.getDownloadFlag();
        if (updateCount > 0) {
            // With a positive update count, the number is drawn as a badge after the title. For
            // title "Foo" and count 3, the text becomes "Foo   3  ", the suffix starts at 4 and
            // ends at 9, and the span covers index 6 to 7, just the digit, with two spaces of
            // padding either side.
            String suffix = "  " + updateCount + "  ";
            titleString = titleString + " " + suffix;
            SpannableStringBuilder ssb = new SpannableStringBuilder(titleString);
            int start = titleString.indexOf(suffix);
            int end = titleString.length();
            title.getPaint().getTextSize();
            TextBadgeDrawable drawable = new TextBadgeDrawable(String.valueOf(updateCount), context.getResources().getColor(R.color.badge));
            ssb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start + 2, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(ssb);
        } else {
            title.setText(titleString);
        }

        // 已完成的
        if (completedFlag == 1) {
            downloadProgressLayout.setVisibility(View.GONE);
        } else {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            // 更新进度条
            bar.setMax(totalCount);
            bar.setProgress(downloadCount);
            // A READY item shows an indeterminate bar, and every other state shows downloadCount
            // out of totalCount.
            bar.setIndeterminate(state == DownloadState.READY);

            // Zero and null mark that no case below matched. They stay that way only for a state
            // outside the five listed.
            int downloadImage = 0;
            String downloadStatusText = null;
            if (state == DownloadState.READY) {
                downloadStatusText = context.getString(R.string.download_status_waiting);
                downloadImage = R.drawable.ic_play;
            }
            if (state == DownloadState.DOWNLOADING) {
                downloadStatusText = context.getString(R.string.download_status_doing);
                downloadImage = R.drawable.ic_pause;
            }

            if (state == DownloadState.FAILED) {
                downloadStatusText = context.getString(R.string.download_status_fail);
                downloadImage = R.drawable.ic_play;
            }
            if (state == DownloadState.STOPED) {
                downloadStatusText = context.getString(R.string.download_status_stop);
                downloadImage = R.drawable.ic_play;
            }
            if (state == DownloadState.COMPLETED) {
                downloadStatusText = context.getString(R.string.download_status_completed);
                downloadImage = R.drawable.ic_play;
            }
            // The count text, such as 3 of 8, is shown only when the total is positive.
            if (totalCount > 0) {
                progressText.setText(context.getString(R.string.download_progress_text, String.valueOf(downloadCount), String.valueOf(totalCount)));
                progressText.setVisibility(View.VISIBLE);
            } else {
                progressText.setVisibility(View.GONE);
            }
            // The percent is an integer and truncated: 3 of 8 gives 300 / 8 = 37. A total of zero
            // or less gives 0 and avoids dividing by zero.
            int percent = totalCount <= 0 ? 0 : (downloadCount * 100 / totalCount);
            percentText.setText(context.getString(R.string.download_percent_text, percent));
            if (downloadStatusText != null) {
                statusText.setText(downloadStatusText);
            } else {
                statusText.setVisibility(View.GONE);
            }
            // Resource ids are positive, so a positive value means an image was chosen for this
            // state.
            if (downloadImage > 0) {
                downloadButton.setClickable(true);
                downloadButton.setImageResource(downloadImage);
            } else {
                downloadButton.setClickable(false);
                downloadButton.setVisibility(View.VISIBLE);
            }
        }

        // Collect type 0 keeps the normal icon background. Any other type also hides the progress
        // area, overriding the visibility set above.
        if (collectType == 0) {
            icon.setBackgroundResource(R.drawable.fav_item_bg);
        } else {
            icon.setBackgroundResource(R.drawable.fav_offline_item_bg);
            downloadProgressLayout.setVisibility(View.GONE);
        }

        String categoryName = item.getCategoryName();
        // A blank category name is filled in by looking up, in CategoryStore, the category id
        // parsed from the url. The note object only carries the parsed values.
        if (StringUtils.isBlank(categoryName)) {
            String url = item.getUrl();
            String username = item.getWriter();
            NoteSummary note = new NoteSummary();
            note.setTitle(titleString);

            // The url must hold "categoryId=..." first and "noteId=..." second, joined by '&'. For
            // "categoryId=abc&noteId=12" the ids are "abc" and 12. A url without '&' throws here.
            String[] keys = url.split("&");
            note.setCategoryId(keys[0].replace("categoryId=", ""));
            note.setNoteId(NumberUtils.parseIntSafely(keys[1].replace("noteId=", "")));
            note.setAuthor(username);
            final CategoryDraft categoryDraft = CategoryStore.loadCategory(context, note.getCategoryId());
            // An unknown category leaves the name null, so the source field below ends up empty.
            if (categoryDraft != null) {
                categoryName = categoryDraft.getName();
            } else {
                categoryName = null;
            }
        }

        boolean linkVisible = !StringUtils.isBlank(categoryName);
        if (linkVisible) {
            from.setText(categoryName);
        } else {
            from.setText("");
        }
        String dateStr = DateUtils.formatMinute(item.getTimeStamp());
        // An empty formatted time clears the field, so a recycled row shows no old date.
        if (StringUtils.isEmpty(dateStr)) {
            date.setText("");
        } else {
            date.setText(dateStr);
        }

        // isDeleted is an int here. 0 gets the normal item background and any other value gets the
        // deleted-row color.
        if (item.isDeleted() == 0) {
            view.setBackgroundResource(R.drawable.dialog_bg_item);
        } else {
            view.setBackgroundResource(R.color.fav_delete_bg);
        }

        // Read state is looked up once per url. A cached entry decides the color; otherwise
        // HistoryStore is asked and the answer is stored for later binds. Read rows get Text8 and
        // unread rows Text7.
        if (checkedStates.containsKey(item.getUrl())) {
            boolean checked = (Boolean) checkedStates.get(item.getUrl());
            if (checked) {
                title.setTextColor(context.getResources().getColor(R.color.Text8));
            } else {
                title.setTextColor(context.getResources().getColor(R.color.Text7));
            }
        } else {
            boolean hasRead = HistoryStore.hasHistory(context, item.getUrl());
            checkedStates.put(item.getUrl(), hasRead);
            if (hasRead) {
                title.setTextColor(context.getResources().getColor(R.color.Text8));
            } else {
                title.setTextColor(context.getResources().getColor(R.color.Text7));
            }
        }

        // A fresh listener per bind ties the button to this row's item and task, since the row
        // view may be recycled for another cursor row.
        downloadButton.setOnClickListener(new DownloadClickListener(this, item, context, task));
    }
}
