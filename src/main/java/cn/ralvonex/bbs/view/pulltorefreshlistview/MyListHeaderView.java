/*
 * Builds the pull-to-refresh header row: a status text, an arrow, a progress bar and a
 * last-updated time. The hook methods switch these widgets between the pull, release, refreshing
 * and idle looks. Update times live in a map persisted through ObjectCache under
 * "last_updated_time", keyed either by cacheKey or by the fixed "cache_hot" key, and each update
 * writes the whole map back. Changes made off the main thread are posted to timeText, so widgets
 * are only touched on the UI thread.
 */
package cn.ralvonex.bbs.view.pulltorefreshlistview;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.model.NamedValue;
import cn.ralvonex.cache.ObjectCache;
import cn.ralvonex.util.DateUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MyListHeaderView extends ListHeaderView {
    private static final String    TAG = MyListHeaderView.class.getSimpleName();

    private Context                context;
    private TextView               statusText;
    private TextView               timeText;
    private ImageView              arrowView;
    private ProgressBar            progressBar;

    /**
     * Per-list key into lastUpdatedMap; setCacheKey changes it without redrawing the time, so
     * showCachedTime must follow to show the new key's entry.
     */
    public String                  cacheKey;                                                        // 缓存时间的Key
    private NamedValue             cacheEntry;                                                      // 缓存的更新时间实体
    /**
     * Loaded once at construction and used by every read and update; HashMap allows a null key, so
     * an unset cacheKey reads and writes the null-key entry.
     */
    protected Map                  lastUpdatedMap;                                                  // 缓存更新的时间表

    public MyListHeaderView(Context context, PullToRefreshListView listView) {
        super(context, listView);
        this.context = context;

        // Inflated against this view so it gets matching layout params, but not attached, then
        // added by addView.
        View header = LayoutInflater.from(context).inflate(R.layout.header_layout, this, false);
        addView(header);

        // 文本
        statusText = (TextView) header.findViewById(R.id.refresh_text);

        // 更新时间
        timeText = (TextView) header.findViewById(R.id.update_text);

        // 箭头
        arrowView = (ImageView) header.findViewById(R.id.pull_arrow);

        // 进度条
        progressBar = (ProgressBar) header.findViewById(R.id.refresh_progress);
        progressBar.setVisibility(View.INVISIBLE);

        // 更新时间
        cacheEntry = ObjectCache.loadObject(context, "last_updated_time");
        // Falls back to an empty map when nothing is cached or the cached value is null; a stored
        // value must be a HashMap for the cast to succeed.
        if ((cacheEntry != null) && (cacheEntry.getValue() != null)) {
            lastUpdatedMap = (HashMap) cacheEntry.getValue();
        } else {
            lastUpdatedMap = new HashMap();
        }
        // An empty key selects the shared "cache_hot" entry; either call leaves the time text
        // untouched when no time is stored.
        if (TextUtils.isEmpty(cacheKey)) {
            showCachedHotTime();
        } else {
            showCachedTime();
        }
    }

    /**
     * 保存刷新时间
     *
     * @param context
     */
    public static void saveRefreshTime(Context context) {
        // Static so it can be called without a header: it reloads the map from the cache instead
        // of using an instance's map, stamps "cache_hot" with the current time and saves the whole
        // map back.
        String key = "cache_hot";

        Map lastUpdatedMap;
        NamedValue cacheEntry = ObjectCache.loadObject(context, "last_updated_time");
        if ((cacheEntry != null) && (cacheEntry.getValue() != null)) {
            lastUpdatedMap = (HashMap) cacheEntry.getValue();
        } else {
            lastUpdatedMap = new HashMap();
        }

        // Save the entity
        String updatedTime = DateUtils.formatNowShort();
        lastUpdatedMap.put(key, updatedTime);
        ObjectCache.saveObject(context, "last_updated_time", (Serializable) lastUpdatedMap);
    }

    // 更新时间并且显示
    private void updateTime(String key) {
        String updatedTime = DateUtils.formatNowShort();
        // Saving the whole map keeps the entries for other keys.
        lastUpdatedMap.put(key, updatedTime);
        ObjectCache.saveObject(context, "last_updated_time", (Serializable) lastUpdatedMap);
        // Comparing the current looper with the main looper decides whether widgets may be changed
        // directly or must be posted.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(context.getString(R.string.lastupdate_time, updatedTime));
        } else {
            timeText.post(new Runnable() {
                @Override
                public void run() {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(context.getString(R.string.lastupdate_time, updatedTime));
                }
            });
        }
    }

    /**
     * 设置存储更新时间的Key
     */
    public final void setCacheKey(String key) {
        cacheKey = key;
    }

    @Override
    public final void onViewChanged(boolean pullToRefresh) {
        progressBar.setVisibility(View.INVISIBLE);
        // Both rotations pivot on the arrow's centre and run for 200 ms at a linear pace;
        // fillAfter keeps the arrow at its end angle afterwards.
        Animation turn180 = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn180.setInterpolator(new LinearInterpolator());
        turn180.setDuration(200);
        turn180.setFillAfter(true);
        Animation turn0 = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn0.setInterpolator(new LinearInterpolator());
        turn0.setDuration(200);
        turn0.setFillAfter(true);

        // true shows the release hint and turns the arrow to −180 degrees; false shows the
        // pull-down hint and turns it back to 0.
        if (pullToRefresh) {
            statusText.setText(R.string.note_for_release);
            arrowView.startAnimation(turn180);
        } else {
            statusText.setText(R.string.note_for_pulldown);
            arrowView.startAnimation(turn0);
        }

    }

    @Override
    public final void onRefresh() {
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(R.string.refreshing);
        // Clearing drops the kept rotation, so the arrow is upright again when onComplete makes it
        // visible.
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onComplete() {
        // Restores the idle look; the time text is not changed here, only updateCacheKey or
        // updateCacheHot stamps a new time.
        statusText.setText(R.string.note_for_pulldown);
        progressBar.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
    }

    /**
     * 把热门帖更新时间显示出来
     */
    public final void showCachedHotTime() {
        String key = "cache_hot";
        String updatedTime = (String) lastUpdatedMap.get(key);
        // With no stored "cache_hot" time nothing is shown, and the time text keeps what it showed
        // before.
        if (!TextUtils.isEmpty(updatedTime)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(context.getString(R.string.lastupdate_time, updatedTime));
            } else {
                timeText.post(new Runnable() {
                    @Override
                    public void run() {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(context.getString(R.string.lastupdate_time, updatedTime));
                    }
                });
            }
        }
    }

    /**
     * 缓存更新热门帖时间
     */
    public final void updateCacheHot() {
        updateTime("cache_hot");
    }

    /**
     * 把缓存更新时间显示出来
     */
    public final void showCachedTime() {
        String updatedTime = (String) lastUpdatedMap.get(cacheKey);
        if (!TextUtils.isEmpty(updatedTime)) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                timeText.setText(context.getString(R.string.lastupdate_time, updatedTime));
                timeText.setVisibility(View.VISIBLE);
            } else {
                timeText.post(new Runnable() {
                    @Override
                    public void run() {
                        timeText.setText(context.getString(R.string.lastupdate_time, updatedTime));
                        timeText.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * 缓存更新时间
     */
    public final void updateCacheKey() {
        // Stamps the current time under cacheKey, saves the map and shows the new time.
        updateTime(cacheKey);
    }

}
