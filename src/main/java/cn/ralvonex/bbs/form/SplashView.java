/*
 * Drives an Activity's splash screen. The constructor sets the splash layout; initView then finds
 * the visit and login buttons, hides their container and starts a background task. That task marks
 * the first run done and initialises offline, download and delete-flag state. It then starts a
 * thread that seeds recommended forums and categories from XML resources when none are stored, and
 * shows the buttons on completion. Tapping visit reports false and tapping login reports true to
 * the BooleanListener. initView has to follow the constructor because it looks up views in the
 * layout set there.
 */
package cn.ralvonex.bbs.form;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.bbs.data.ForumHistoryManager;
import cn.ralvonex.bbs.fragment.HotFragment;
import cn.ralvonex.bbs.gesture.BooleanListener;
import cn.ralvonex.bbs.offline.OfflineDeleteFlags;
import cn.ralvonex.bbs.offline.OfflineSync;
import cn.ralvonex.bbs.view.pulltorefreshlistview.PullToRefreshListView;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.CategoryDraft;
import cn.ralvonex.model.SubCategory;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.data.CategoryStore;
import cn.ralvonex.offline.DownloadDao;

import java.util.ArrayList;
import java.util.List;

public class SplashView implements View.OnClickListener {
    private static final String TAG = "SplashView";

    private final Activity activity;

    private Button buttonVisit;

    private Button buttonLogin;

    private LinearLayout buttonsGroup;

    /**
     * May be null; onOpenMainContentPage then does nothing on a tap.
     */
    private final BooleanListener splashEventListener;

    final LoginSession configuration;

    public SplashView(Activity activity, LoginSession configuration, BooleanListener splashEventListener) {
        this.activity = activity;
        this.configuration = configuration;
        this.splashEventListener = splashEventListener;

        activity.setContentView(R.layout.splash);
    }

    /**
     * Runs only when no forum history exists, and builds the recent list from recommendation.xml.
     * An exception discards everything parsed so far, so the list is replaced only with a complete
     * parse. A file with no matching channel tags still replaces the list, with an empty one.
     */
    private void addRecommendList() {
        boolean hasHistory = ForumHistoryManager.hasHistory(activity);
        if (hasHistory) {
            return;
        }

        List<Category2> recentForums = null;
        XmlResourceParser parser = null;
        try {
            Resources res = activity.getResources();
            parser = res.getXml(R.xml.recommendation);
            int event = parser.next();

            recentForums = new ArrayList<Category2>();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // These attributes are read for every start tag, before the tag name is
                        // checked.
                        String type = parser.getAttributeValue(null, "channel");
                        int limitLen = parser.getAttributeIntValue(null, "contentlimit", 0);
                        String id = parser.getAttributeValue(null, "id");
                        String icon = parser.getAttributeValue(null, "icon");
                        // Only channel tags that carry both an id and a channel attribute become
                        // entries; others are skipped.
                        if ("channel".equals(tag) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
                            Category2 group = Category2.class.newInstance();
                            group.setId(id);
                            if (group instanceof CategoryDraft) {
                                ((CategoryDraft) group).setLimitLen(limitLen);
                            }
                            // The icon name is resolved to a drawable in this package and stored
                            // as the sort index; getIdentifier gives 0 for a name it cannot find.
                            if (!TextUtils.isEmpty(icon)) {
                                int resid = TextUtils.isEmpty(icon) ? 0 : res
                                        .getIdentifier(icon, "drawable", activity.getPackageName());
                                group.setSortIndex(resid);
                            }
                            // This reads the element's text as the name; the event fetched here is
                            // not run through the switch, because the loop's own next() moves past
                            // it.
                            event = parser.next();
                            if (event == XmlPullParser.TEXT) {
                                group.setName(parser.getText());
                            }
                            recentForums.add(group);
                        }

                        break;
                }

                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            recentForums = null;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }

        // Null here only after an exception.
        if (recentForums != null) {
            ForumHistoryManager.replaceRecentList(activity, recentForums);
        }
    }

    /**
     * Runs on the separate thread started by the task, in this order: recommendations, categories,
     * hot list cache, then the saved refresh time.
     */
    final void onAyncLoadCacheData() {
        addRecommendList();
        setModuleList();
        HotFragment.preloadCache(activity);
        PullToRefreshListView.saveRefreshTime(activity);
    }

    /**
     * Runs on the task's background thread before the cache thread is started.
     */
    final void onInitApplicationData() {
        OfflineSync.syncOfflineData(activity);
        DownloadDao.stopAllDownloads(activity);
        OfflineDeleteFlags.resetDeleteFlags(activity);
    }

    private void onOpenMainContentPage(boolean news) {
        if (this.splashEventListener != null) {
            this.splashEventListener.onBooleanChanged(news);
        }
    }

    /**
     * Skips when categories are already stored. Otherwise each item in categorys.xml takes the
     * name of the most recent preceding group as its alias. For example, group A, items 1 and 2,
     * then group B and item 3 give aliases A, A, B. An item before any group gets a null alias.
     * The list is saved only if parsing finished and found at least one item.
     */
    private void setModuleList() {
        if (CategoryStore.hasCategories(activity)) {
            return;
        }

        List<SubCategory> modules;
        XmlResourceParser parser = null;
        try {
            parser = activity.getResources().getXml(R.xml.categorys);
            int event = parser.next();
            modules = new ArrayList<SubCategory>();
            String alias = null;
            while (event != XmlPullParser.END_DOCUMENT)

            {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        if ("group".equals(tag)) {
                            alias = parser.getAttributeValue(null, "name");
                        }

                        if ("item".equals(tag)) {
                            String tmpId = parser.getAttributeValue(null, "id");
                            String tmpName = parser.getAttributeValue(null, "name");
                            SubCategory module = new SubCategory(tmpId, tmpName);
                            module.setAlias(alias);
                            modules.add(module);
                        }
                        break;
                }

                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            modules = null;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }

        if (modules != null && modules.size() > 0) {
            CategoryStore.saveCategories(activity, modules);
        }
    }

    /**
     * Called from onPostExecute on the UI thread; buttonsGroup is assigned in initView, so
     * initView must have run.
     */
    final void showButton() {
        buttonsGroup.setVisibility(View.VISIBLE);
    }

    public void initView() {
        buttonVisit = (Button) activity.findViewById(R.id.btn_visit);
        buttonLogin = (Button) activity.findViewById(R.id.login);
        buttonVisit.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);

        buttonsGroup = (LinearLayout) activity.findViewById(R.id.llLogin);
        // Kept hidden until the background task finishes, so neither button can be tapped before
        // the application data is initialised.
        buttonsGroup.setVisibility(View.GONE);
        new LoginConnectAsyncTask().execute();
    }

    /**
     * Inner, non-static class, so it reaches the outer configuration and methods directly.
     */
    private class LoginConnectAsyncTask extends AsyncTask<Void, UserAccount, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Marks the first run done before application data is initialised.
            configuration.setNotFirstRun();

            onInitApplicationData();

            // cache data is loaded off the task so the buttons show without waiting for it
            new Thread(new Runnable() {
                public void run() {
                    onAyncLoadCacheData();
                }
            }).start();
            // onPostExecute shows the buttons whatever this returns.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showButton();
        }

        @Override
        protected void onProgressUpdate(UserAccount... user) {

        }
    }

    /**
     * Buttons are matched by identity against the instances found in initView.
     */
    @Override
    public void onClick(View v) {
        if (buttonVisit == v) {
            onOpenMainContentPage(false);
        } else if (buttonLogin == v) {
            onOpenMainContentPage(true);
        }
    }
}
