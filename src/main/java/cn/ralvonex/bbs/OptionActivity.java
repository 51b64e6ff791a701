/*
 * Builds the settings screen as a list of ChoiceSetting rows. Each row is created with a title
 * that identifies it and a type that onItemClick acts on: 2 is a switch saved at once, 3 opens a
 * choice dialog, and any other type runs an action chosen by the title. Starting values come from
 * ReaderSettings and the stored login name. The cache size is counted by a background task with
 * the "initCacheSize" key, kept in cacheSize and written into the clearcache row on completion.
 * Clearing runs another task with that row, which empties the app's directories and cached
 * provider tables, and reportSetting announces changed switch values through EventDispatcher.
 */
package cn.ralvonex.bbs;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.ralvonex.ResourceIds;
import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.bbs.adapter.FileListAdapter;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.model.ChoiceSetting;
import cn.ralvonex.bbs.photo.DialogResultCallback;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.bbs.widget.ListChoiceDialog;
import cn.ralvonex.bbs.widget.MessageDialog;
import cn.ralvonex.cache.CacheUris;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.util.FileUtils;
import cn.ralvonex.util.PicturePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *         设置页面
 */
public class OptionActivity extends MiniFragmentActivityBase implements
        AdapterView.OnItemClickListener, AsyncLoadDataListener {

    /**
     * Holds only ChoiceSetting objects and is the list the adapter renders, so changing a row and
     * then calling refreshAdapter updates the screen.
     */
    private List options;
    private ListView optionList;
    private LoginSession sessionHelper;
    private FileListAdapter optionAdapter;

    /**
     * In bytes; written by the background size count and read when that task completes.
     */
    double cacheSize;
    
    /**
     * 9 * 1024 = 9216 bytes of the cache database are not counted as cache; only the part beyond
     * this is added to the size.
     */
    private final int defaultCacheSize = 9 * 1024;

    /**
     * 根据Title寻找选项, 注意不是Key
     */
    private ChoiceSetting findItem(String title) {
        // The title is the identifier passed to the ChoiceSetting constructor, such as
        // "clearcache"; null is returned when no row has it.
        for (Object obj : options) {
            ChoiceSetting item = (ChoiceSetting) obj;
            if (item.getTitle().equals(title)) {
                return item;
            }
        }
        return null;
    }

    private String formatSize(double size) {
        // Below 1024 the value is shown in bytes, below 1024 * 1024 in kilobytes, and above that
        // in megabytes. For example, 9216 passes 9.0 to the KB string and 3145728 passes 3.0 to
        // the MB string.
        if (size < 1024) {
            return getString(R.string.option_cacheSizeb, size);
        } else {
            if (size >= 1024 && size < 1024 * 1024) {
                return getString(R.string.option_cacheSizekb, new Double(size / 1024));
            } else {
                return getString(R.string.option_cacheSizemb, new Double(size / (
                        1024 * 1024)));
            }
        }
    }

    /**
     * 重置缓存大小显示并启动清除缓存任务
     */
    final void startClearCache(ChoiceSetting item) {
        // The row shows zero at once, before the deletion has run, and the adapter is told to
        // redraw.
        if (item != null) {
            cacheSize = 0;
            item.setSelectedKey(formatSize(cacheSize));
            refreshAdapter();
        }
        // A null item still starts the task, but onGetAsyncLoadData does nothing for a null param.
        new AsyncLoadTask(this, item).execute();
    }
    
    /**
     * Each known title sends its own state code to EventDispatcher; the titles are distinct, so at
     * most one dispatch happens. Titles without a code, such as filter_article or
     * volumekey_scroll, dispatch nothing.
     */
    static void reportSetting(ChoiceSetting item) {
        if (item.getTitle().equals("viewpic")) {
            EventDispatcher.getInstance().dispatchState(9);
        }
        if (item.getTitle().equals("screenorientationmode")) {
            EventDispatcher.getInstance().dispatchState(4);
        }
        if (item.getTitle().equals("font_size")) {
            EventDispatcher.getInstance().dispatchState(0);
        }
        if (item.getTitle().equals("clickscroll")) {
            EventDispatcher.getInstance().dispatchState(6);
        }
        if (item.getTitle().equals("showowneronly")) {
            EventDispatcher.getInstance().dispatchState(10);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onBarItemSelected(BarItem barItem) {
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onOptionsChanged(PageOptions options) {
        options.setShowHeader(false);
        options.setTitleId(R.string.theme_option);
        options.setShowMenu(false);
        options.setShowSearch(true);
    }
    
    final void refreshAdapter() {
        // The adapter is created at the end of initContent, so earlier calls only change row data,
        // which the adapter reads when it is built.
        if (optionAdapter != null) {
            optionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemAction(int value) {
        // Only action value 7 is handled, by closing the screen.
        if (value == 7) {
            finish();
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected final void initContent() {
        // Needed before the account row is built and again in onActivityResult.
        sessionHelper = new AppConfigStore(this);
        optionList = (ListView) findViewById(R.id.option_list);
        optionList.setOnItemClickListener(this);
        
        // Each row's starting value is read from these settings once, when the screen is built.
        ReaderSettings readerSettings = (ReaderSettings) AppSession.getSettings();
        String userName = sessionHelper.getLoginUsername();
        
        options = new ArrayList();
        // 加入用户名
        ChoiceSetting account = new ChoiceSetting("account", 1);
        account.setIndex(R.drawable.text_account);
        account.setSummary(getString(R.string.option_account));
        account.setSelectedKey(
            (userName == null) ? getString(R.string.option_accountvalue) : userName);
        options.add(account);
        
        // 加入显示图集
        ChoiceSetting viewpic = new ChoiceSetting("viewpic", 3);
        viewpic.setIndex(R.drawable.text_viewpic);
        viewpic.setSummary(getString(R.string.option_viewpic));
        viewpic.setSelectedKey(readerSettings.getViewPicMode().getValue());
        viewpic.setValues(getResources()
                .getStringArray(R.array.picmodesetting));
        viewpic.setKeys(getResources()
                .getStringArray(R.array.picmodekeysetting));
        options.add(viewpic);
        
        // 加入字体大小
        ChoiceSetting font = new ChoiceSetting("font_size", 3);
        font.setIndex(R.drawable.text_fontsize);
        font.setSummary(getString(R.string.option_font));
        font.setSelectedKey(readerSettings.getFontSize());
        font.setValues(getResources()
                .getStringArray(R.array.fontsize));
        font.setKeys(getResources()
                .getStringArray(R.array.fontsizekey));
        options.add(font);
        
        // 阅读屏幕旋转方向
        ChoiceSetting orientation = new ChoiceSetting("screenorientationmode", 3);
        orientation.setIndex(R.drawable.text_orientation);
        orientation.setSummary(getString(R.string.option_orientation));
        orientation.setSelectedKey(readerSettings.getOrientation().getValue());
        orientation.setValues(getResources()
                .getStringArray(R.array.orientation));
        orientation.setKeys(getResources()
                .getStringArray(R.array.orientationkey));
        options.add(orientation);
        
        // 屏幕夜间模式
        ChoiceSetting night = new ChoiceSetting("night_model", 3);
        night.setIndex(R.drawable.text_theme_choice);
        night.setSummary(getString(R.string.night_mode));
        night.setSelectedKey(readerSettings.getNightMode().getValue());
        night.setValues(getResources()
                .getStringArray(R.array.theme));
        night.setKeys(getResources()
                .getStringArray(R.array.themekey));
        
        // 音量调节键
        ChoiceSetting volume = new ChoiceSetting("volumekey_scroll", 2);
        volume.setIndex(R.drawable.image_volume_switch);
        volume.setSummary(getString(R.string.option_volume));
        volume.setSelectedKey(String.valueOf(readerSettings.isVolumeKeyScroll()));
        options.add(volume);
        
        // 点击自动滚动
        ChoiceSetting click = new ChoiceSetting("clickscroll", 2);
        click.setIndex(R.drawable.image_click_switch);
        click.setSummary(getString(R.string.option_click));
        click.setSelectedKey(String.valueOf(readerSettings.isClickScroll()));
        options.add(click);
        
        // 只看楼主
        ChoiceSetting showOwner = new ChoiceSetting("showowneronly", 2);
        showOwner.setIndex(R.drawable.image_seelcz_switch);
        showOwner.setSummary(getString(R.string.option_ownseeonly));
        showOwner.setSelectedKey(String.valueOf(readerSettings.isShowOwnerOnly()));
        options.add(showOwner);
        
        // 广告屏蔽
        ChoiceSetting filter = new ChoiceSetting("filter_article", 2);
        filter.setIndex(R.drawable.image_filter_switch);
        filter.setSummary(getString(R.string.option_filterarticle));
        filter.setSelectedKey(String.valueOf(readerSettings.isFilterArticle()));
        options.add(filter);
        
        // 自动检查更新
        ChoiceSetting checkauto = new ChoiceSetting("autoversioncheck", 2);
        checkauto.setIndex(R.drawable.image_checkupdate);
        checkauto.setSummary(getString(R.string.option_autocheckupdate));
        checkauto.setSelectedKey(String.valueOf(readerSettings.isAutoVersionCheck()));
        options.add(checkauto);
        
        // 版本升级信息
        ChoiceSetting check = new ChoiceSetting("checkupdate", 1);
        check.setIndex(R.drawable.image_version_update);
        check.setSummary(getString(R.string.option_checkupdate));
        options.add(check);
        
        // 清除缓存
        ChoiceSetting clear = new ChoiceSetting("clearcache", 1);
        clear.setIndex(R.drawable.image_clear_cache);
        clear.setSummary(getString(R.string.option_clearcache));
        options.add(clear);
        
        // 意见反馈
        ChoiceSetting report = new ChoiceSetting("feedback", 1);
        report.setIndex(R.drawable.image_feed_back);
        report.setSummary(getString(R.string.option_feedback));
        options.add(report);
        
        // 版本信息
        ChoiceSetting about = new ChoiceSetting("about", 1);
        about.setIndex(R.drawable.image_about);
        about.setSummary(getString(R.string.option_about));
        options.add(about);

        // The size count starts before the adapter exists; if it completes first, the clearcache
        // row is already updated when the adapter reads the list.
        new AsyncLoadTask(this, "initCacheSize").execute();

        optionAdapter = new FileListAdapter(this, options);
        optionList.setAdapter(optionAdapter);
    }

    /** {@inheritDoc} */
    @Override
    protected final int getLayoutId() {
        return R.layout.activity_option;
    }

    /** 
     * {@inheritDoc} 
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 refreshes the account row from the stored login name; other request
            // codes are ignored.
            case 1: {
                ChoiceSetting account = findItem("account");
                if (options != null) {
                    String userName = sessionHelper.getLoginUsername();
                    account.setSelectedKey(
                            ((userName == null) ? getString(R.string.option_accountvalue) : userName));

                    refreshAdapter();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public Object onGetAsyncLoadData(AsyncLoadTask reader, Object param) {
        // A ChoiceSetting param comes from startClearCache; only the clearcache title deletes
        // anything.
        if (param instanceof ChoiceSetting) {
            ChoiceSetting item = (ChoiceSetting) param;
            // 点击清除
            if (item.getTitle().equals("clearcache")) {
                Context context = MiniApplication.getInstance().getApplicationContext();
                // Nothing at all is cleared when the application context is null.
                if (context != null) {
                    // These are the same four directories whose sizes the initCacheSize branch
                    // adds up.
                    FileUtils.clearDirectory(PicturePathUtils.getAppFilesDir(context));
                    FileUtils.clearDirectory(PicturePathUtils.getAppDataDir(context));
                    FileUtils.clearDirectory(PicturePathUtils.getAppHistoryDir(context));
                    FileUtils.clearDirectory(PicturePathUtils.getAppImageDir(context));
                    try {
                        ArrayList<ContentProviderOperation> mBatch = new ArrayList<ContentProviderOperation>();
                        // The provider deletes are sent as one applyBatch on the AUTHORITY string.
                        // Each operation has no selection, so it targets every row its URI covers.
                        // Any failure is only printed, and the directories stay cleared.
                        mBatch.add(ContentProviderOperation.newDelete(Uri.parse("content://" + context.getString(ResourceIds.AUTHORITY) + "/blogs")).build());

                        mBatch.add(ContentProviderOperation.newDelete(CacheUris.getBooksUri(context)).build());
                        mBatch.add(ContentProviderOperation.newDelete(CacheUris.getNotesUri(context)).build());
                        mBatch.add(ContentProviderOperation.newDelete(CacheUris.getCachesUri(context)).build());

                        context.getContentResolver().applyBatch(context.getString(
                                ResourceIds.AUTHORITY), mBatch);
                    } catch (Throwable ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        
        // 计算缓存文件大小
        if (param instanceof String) {
            // A String param is the size request started in initContent; its result goes to
            // cacheSize, not to the return value.
            String cacheName;
            String key = (String) param;
            if (key.equals("initCacheSize")) {
                double length = 0;

                length += FileUtils.getDirectorySize(PicturePathUtils.getAppFilesDir(this));
                length += FileUtils.getDirectorySize(PicturePathUtils.getAppDataDir(this));
                length += FileUtils.getDirectorySize(PicturePathUtils.getAppHistoryDir(this));
                length += FileUtils.getDirectorySize(PicturePathUtils.getAppImageDir(this));
                // 加入缓存DB文件
                if (ServerConfig.getInstance(this).isInternalStorage()) {
                    File file = this.getDatabasePath("cache.db");
                    if (file != null) {
                        cacheName = file.getAbsolutePath();
                    } else {
                        cacheName = null;
                    }
                }
                else {
                    String cachePath = ServerConfig.getInstance(this).getCacheFolder();
                    String appDbPath = Environment.getExternalStorageDirectory() + "/" + cachePath;
                    File file = new File(appDbPath);
                    // mkdir creates one level only, so the cache folder is made first and then its
                    // data subfolder.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    cacheName = appDbPath + "/";
                    cacheName = cacheName + "data";
                    file = new File(cacheName);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    cacheName += "/";
                    cacheName += "cache.db"; 
                }
                
                if (!TextUtils.isEmpty(cacheName)) {
                    File file = new File(cacheName);
                    if(file.exists()) {
                        long fileS = file.length();
                        // Example: a 20000-byte cache.db adds 20000 - 9216 = 10784 bytes, while a
                        // file of 9216 bytes or less, or a missing file, adds nothing.
                        if (fileS > defaultCacheSize) {
                            length += (fileS - defaultCacheSize);
                        }
                    }
                }
                cacheSize = length;
            }
        }
        // Always returns null; the completion handler reads cacheSize instead.
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(Object param, Object result) {
        if (param instanceof ChoiceSetting) {
            ChoiceSetting item = (ChoiceSetting) param;
            if (item.getTitle().equals("clearcache")) {
            }
        }
        
        if (param instanceof String) {
            String key = (String) param;
            // Only the size count updates the screen on completion; formatSize turns the stored
            // bytes into the clearcache row's text.
            if (key.equals("initCacheSize")) {
                ChoiceSetting item = findItem("clearcache");
                if (item != null) {
                    item.setSelectedKey(formatSize(cacheSize));
                    refreshAdapter();
                }
            }
        }
    }

    /**
     * 不同的键值对不同的操作
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // For a type 2 row the checkbox in the clicked view is read and inverted, so the new state
        // is the opposite of what is drawn. The new state is saved under the row's title before
        // the row is updated.
        ChoiceSetting item = (ChoiceSetting) parent.getItemAtPosition(position);
        // 开关选项
        if (item.getId() == 2) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
            boolean checked = !cb.isChecked();
            AppSession.saveSetting(this, item.getTitle(), String.valueOf(checked));
            item.setSelectedKey(String.valueOf(checked));
            refreshAdapter();
            // Runs after the value is saved, so any state it announces already matches the stored
            // setting.
            reportSetting(item);
        } 
        // 列表选择
        else if (item.getId() == 3) {
            // The dialog lists the row's values with the current one preselected;
            // OptionSelectListener receives the row to handle the choice.
            ListChoiceDialog dialog = new ListChoiceDialog(this);
            dialog.setTitleText(item.getSummary());
            dialog.setItems(item.getValues(), item.findSelectedIndex(),
                    new OptionSelectListener(this, item));
            dialog.show();
        } 
        // 列表项目
        else {
            // Every other type routes by title; a title with no match does nothing.
            if (item.getTitle().equals("account")) {
                Navigator.openPickerForResult(this);
            } else if (item.getTitle().equals("feedback")) {
                Navigator.openDrafts(this);
            } else if (item.getTitle().equals("about")) {
                Navigator.openMyPosts(this);
            } else if (item.getTitle().equals("checkupdate")) {
                new AsyncLoadTask(this, new RegisterTypeLoader(this, new DialogResultCallback(this, true)), 
                        null, getString(R.string.loading_checkupdate)).execute();
            } else if (item.getTitle().equals("clearcache")) {
                // Clearing asks for confirmation first; the MessageDialog's OptionActionListener
                // receives the clearcache row.
                MessageDialog dialog = new MessageDialog(this);
                dialog.setTitleRes(R.string.option_clearcache);
                dialog.setShowDetail(false);
                dialog.setMessageRes(R.string.alertcleancache);
                dialog.setListener(new OptionActionListener(this, item));
                dialog.show();
                
            }
        }
    }
}
