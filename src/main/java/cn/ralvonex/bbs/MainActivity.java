/*
 * Hosts the main screen: a ViewPager whose page 0 is a collect/download page, page 1 a hot page,
 * and each later page a module fragment for moduleList at page index minus 2, which is what every
 * "- 2" and "+ 2" below converts. onCreate either shows a splash view on first run or builds the
 * pages through initViews and setupPages, and a login form can take the pager's place. syncModules
 * keeps fragments, moduleList, the adapter and the action window in step with the stored module
 * history. Upbar callbacks route toolbar actions either globally or to the current page, and
 * showPage rebinds the upbar for each page shown.
 */
package cn.ralvonex.bbs;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import cn.ralvonex.async.AsyncLoadDataListener;
import cn.ralvonex.async.AsyncLoadTask;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.api.MarkCollectApi;
import cn.ralvonex.api.UserApi;
import cn.ralvonex.bbs.adapter.FragmentListPagerAdapter;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.bar.BarItemProvider;
import cn.ralvonex.bbs.bar.BarCategory;
import cn.ralvonex.bbs.bar.UpbarActionWindow;
import cn.ralvonex.bbs.data.ForumHistoryManager;
import cn.ralvonex.bbs.account.LoginSession;
import cn.ralvonex.bbs.form.LoginView;
import cn.ralvonex.bbs.form.SplashView;
import cn.ralvonex.bbs.fragment.CollectDownloadFragment;
import cn.ralvonex.bbs.fragment.FragmentBase;
import cn.ralvonex.bbs.fragment.HotFragment;
import cn.ralvonex.bbs.fragment.ModuleFragment;
import cn.ralvonex.bbs.gesture.ActionCallback;
import cn.ralvonex.bbs.gesture.BarSelectListener;
import cn.ralvonex.bbs.gesture.PageEventListener;
import cn.ralvonex.bbs.gesture.ToggleListener;
import cn.ralvonex.bbs.gesture.VoidCallback;
import cn.ralvonex.bbs.photo.DialogResultCallback;
import cn.ralvonex.bbs.photo.ListenerRegistry;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.photo.PageOptionsListener;
import cn.ralvonex.bbs.photo.RegistryListener;
import cn.ralvonex.bbs.photo.UpbarHost;
import cn.ralvonex.bbs.settings.AppConfigStore;
import cn.ralvonex.bbs.view.MiniUpbarCallback;
import cn.ralvonex.bbs.view.MiniUpbarLinearLayout;
import cn.ralvonex.bbs.data.ModuleMainTable;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.model.Contact;
import cn.ralvonex.model.Category2;
import cn.ralvonex.model.CategoryDraft;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.data.UserDao;
import cn.ralvonex.event.EventDispatcher;
import cn.ralvonex.session.SessionManager;
import cn.ralvonex.util.StringUtils;
import cn.ralvonex.util.UiUtils;
import cn.ralvonex.bbs.gesture.BooleanListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This activity holds the main content pages (sub-views) of application.
 */
public class MainActivity extends CommonFragmentActivityBase implements ViewPager.OnPageChangeListener, ToggleListener,
        UpbarHost, RegistryListener, MiniUpbarCallback, AsyncLoadDataListener {

    // list of main fragments
    private final List fragments = Collections.synchronizedList(new ArrayList());

    MainHandler pageAdapter = null;
    // session object for current login account
    LoginSession account = null;
    // servering as the cache of boards
    private final List moduleList = Collections.synchronizedList(new ArrayList());

    protected MiniUpbarLinearLayout upbar;
    SplashView splashView = null;
    LoginView loginView = null;
    /**
     * Set by a first back press on the hot page; a second back press there while it is set exits,
     * and a page change or a back press on another page clears it.
     */
    private boolean exitPending = false;
    /**
     * Registered on the module table URI in setupPages and unregistered in onDestroy.
     */
    private ContentObserver contentObserver = new MainContentObserver(this, pageAdapter);
    /**
     * Created lazily on the first index-5 upbar action; syncModules pushes the module list into it
     * whenever it exists.
     */
    private UpbarActionWindow actionWindow;
    private VoidCallback actionListener = new MainUpdateCallback(this);
    private BooleanListener splashCallback = new MainRefreshCallback(this);
    ViewPager viewPager;
    ViewStub loginStub;

    ActionCallback loginCallback = new MainCompleteCallback(this);

    private AsyncLoadDataListener asyncCallback = new MainLoader(this);

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // reloads the saved user, refreshes it from the server when needed and publishes it
    static void refreshLoginUser(MainActivity activity) {
        // The saved contact is looked up by the session's login username; when no contact or no
        // account is stored, nothing happens, not even the refresh event.
        Contact entry = UserDao.findUser(activity, activity.account.getLoginUsername());
        if (entry != null && entry.getAccount() != null) {
            UserAccount storedUser = entry.getAccount();
            ResultCode result;
            UserAccount user;
            // A server fetch happens only when the stored nickname is empty and the network is up;
            // short-circuit evaluation assigns result and then user in order, so a null result, an
            // unsuccessful code or null data all fall back to the stored account.
            if (StringUtils.isEmpty(storedUser.getNickName()) && UiUtils.isNetworkAvailable(activity)
                    && (result = UserApi.getUserInfo(activity, entry.getAccount())) != null && result.isSuccess()
                    && (user = (UserAccount) result.getData()) != null) {
                // The fetched account keeps the stored cookie before it replaces the stored one
                // and is saved.
                user.setCookie(entry.getAccount().getCookie());
                entry.setAccount(user);
                UserDao.saveUser(activity, entry);
            } else {
                user = storedUser;
            }
            SessionManager.setUser(activity.account, user);
            EventDispatcher.getInstance().dispatchRefresh();
        }
    }

    /**
     * Drops the activity's splash view reference and always returns null.
     */
    static SplashView clearSplashView(MainActivity activity) {
        activity.splashView = null;
        return null;
    }

    // hides the pages and shows the login form
    static void showLoginView(MainActivity activity) {
        activity.viewPager.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, since inflating removes it from the hierarchy; the
        // form reports completion through loginCallback.
        activity.loginView = (LoginView) activity.loginStub.inflate().findViewById(R.id.loginview);
        activity.loginView.init(activity.loginCallback);
        PageOptions options = activity.upbar.getToolbarState();
        // Options are reset first so nothing from the previous page carries over, then set for the
        // login screen: login title, and no header, menu, search or actions.
        options.reset();
        options.setShowHeader(false);
        options.setTitleId(R.string.login);
        options.setShowMenu(false);
        options.setShowSearch(false);
        options.hideActions();
        activity.upbar.bindState(options);
    }

    private void exitApp() {
        try {
            // Clears the stored account before finishing; any exception is only printed, so finish
            // still runs.
            account.setAccount(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private int findSavedModuleIndex() {
        // The value from account.getAccount() is matched against module ids; an empty value or no
        // match gives -1, otherwise the module's list index, to which callers add 2 to get the
        // page index.
        String lastModuleId = account.getAccount();
        if (!TextUtils.isEmpty(lastModuleId)) {
            for (int index = 0; index < moduleList.size(); index += 1) {
                Category2 forumCategory = (Category2) moduleList.get(index);
                if (forumCategory.getId().equals(lastModuleId)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null when the value from viewPager.getCurrentItem() is not below fragments.size(), or when that
     * page does not implement PageEventListener.
     */
    private PageEventListener getCurrentActionFragment() {
        if (viewPager.getCurrentItem() >= fragments.size()) {
            return null;
        }

        Fragment currentFragment = (Fragment) fragments.get(viewPager.getCurrentItem());
        if (currentFragment instanceof PageEventListener) {
            return (PageEventListener) currentFragment;
        }

        return null;
    }

    /**
     * Get the module which page is binded on.
     *
     * @return the module object, null if the current page is not binded to a
     * module.
     */
    public final Category2 getModuleOf(FragmentBase fragment) {
        int fragmentIndex = -1;
        // Only pages from index 2 on are searched, since pages 0 and 1 are headers with no module;
        // a fragment that is not found leaves the index at -1, which the check below turns into
        // null.
        for (int index = 2; index < fragments.size(); index += 1) {
            if (fragment == fragments.get(index)) {
                fragmentIndex = index;
                break;
            }
        }

        if (fragmentIndex < 2) {
            return null;
        }

        // Page 2 maps to module 0, so a fragment at page 5 returns moduleList.get(3) when at least
        // four modules are cached.
        int moduleIndex = fragmentIndex - 2;
        if (moduleIndex >= 0 && moduleIndex < moduleList.size()) {
            return (Category2) moduleList.get(moduleIndex);
        }

        return null;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onBarItemSelected(BarItem barItem) {
        int itemId = barItem.getId();
        // Message and module-list items do not return, so on a module page they also reach the
        // else branch below and are passed to the page's BarSelectListener if it has one.
        if (itemId == R.string.bar_popup_option_message) { // 通知
            Navigator.openMessages(this);
        } else if (itemId == R.string.bar_popup_option_modules) {// 版块列表
            final Intent intent = new Intent(this, ModuleListActivity.class);
            startActivity(intent);
        }
        // Exit returns at once, so nothing below runs after finishing.
        if (itemId == R.string.bar_popup_option_exit) { // 退出应用
            exitApp();
            return;
        }

        if (itemId == R.string.bar_popup_option_search) {// 搜索
            Navigator.openEditor(this, null);
        }

        int currentId = viewPager.getCurrentItem();
        if (currentId < 0) {
            return;
        }
        // Favorites and new-topic items act only on module pages; on pages 0 and 1 the range check
        // fails and nothing below runs.
        int currentIndex = currentId - 2;
        if (currentIndex >= 0 && currentIndex < moduleList.size()) {
            Category2 category = (Category2) moduleList.get(currentIndex);
            if (itemId == R.string.bar_popup_option_favorites) { // 收藏
                CategoryDraft draft = new CategoryDraft();
                draft.copyFromBase(category);
                // Favoriting runs in an AsyncLoadTask with asyncCallback and a new draft filled
                // from the module by copyFromBase.
                new AsyncLoadTask(this.asyncCallback, draft).execute();
            } else if (itemId == R.string.bar_popup_option_topics) { // 创建新话题
                Navigator.openEditor(this, category);
            } else {
                // Any other item goes to the current module page if it implements
                // BarSelectListener.
                FragmentBase fragment = (FragmentBase) fragments.get(currentId);
                if (fragment instanceof BarSelectListener) {
                    ((BarSelectListener) fragment).onBarItemSelected(barItem);
                } else if (itemId == R.string.bar_popup_option_search) {// 搜索
                    Navigator.openEditor(this, null);
                }
            }
        }
    }

    @Override
    public final MiniUpbarLinearLayout getUpbar() {
        return upbar;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int index) {
        // Moving to another page cancels a pending back-to-exit, so both back presses must land on
        // the hot page without a page change between them.
        showPage(index);
        exitPending = false;
    }

    @Override
    public final void onToggled(boolean on) {
        if (upbar == null) {
            return;
        }

        PageEventListener listener = this.getCurrentActionFragment();
        if (listener == null) {
            return;
        }

        PageOptions options = upbar.getToolbarState();
        // Reset clears the previous state before the page fills it: on uses configureUpbar, off
        // uses configureUpbarMore, and the page is then told the new flag.
        options.reset();
        if (on) {
            upbar.bindState(listener.configureUpbar(options));
        } else {
            upbar.bindState(listener.configureUpbarMore(options));
        }

        listener.onFlagChanged(on);
    }

    @Override
    public final void onItemAction(int index) {
        // While the login form is shown, only action 6 (open notifications) and action 7 (hide the
        // keyboard and switch to the pages) are handled; every other action is ignored.
        if (loginView != null) {
            if (index == 6) {
                Navigator.openNotifications(this);
            }

            if (index == 7) {
                (loginView).hideIME();
                setupPages();
            }

            return;
        }

        // Action 5 toggles the module window: it is built and shown with the cached modules on
        // first use, shown again when hidden, and dismissed when showing.
        if (index == 5) {
            if (actionWindow == null) {
                actionWindow = new UpbarActionWindow(this, viewPager);
                actionWindow.setListener(this.actionListener);
                actionWindow.showWithItems(upbar, moduleList);
            } else if (!actionWindow.isShowing()) {
                actionWindow.showWithItems(upbar, moduleList);
            } else {
                actionWindow.dismiss();
            }
            return;
        }

        // This runs before top is read below, so the checks after it see the value left by
        // viewPager.setCurrentItem(1).
        if (index == 0) {
            this.viewPager.setCurrentItem(1);
        }

        // send the action to current page
        int top = viewPager.getCurrentItem();

        // On a module page, compose passes that page's module to Navigator.openComposeOrLogin; on
        // pages 0 and 1 it is forwarded to the page's listener instead.
        if (index == 3) { // for compose action, we instead handle this
            // globally
            int currentIndex = top - 2;
            if (currentIndex >= 0 && currentIndex < moduleList.size()) {
                Category2 forum = (Category2) moduleList.get(currentIndex);
                Navigator.openComposeOrLogin(this, forum);
            } else {
                PageEventListener listener = getCurrentActionFragment();
                if (listener != null) {
                    listener.onIndexChanged(index);
                }
            }
        }

        // Refresh goes straight to the current page; the page is cast to FragmentBase, so every
        // page in fragments has to extend it.
        if (index == 1 && top >= 0) { // for page refresh action, we instead
            // handle this globally
            Fragment fragment = (Fragment) fragments.get(top);
            if (fragment != null) {
                ((FragmentBase) fragment).refresh();
            }
        }

        // Actions 8 to 11 are forwarded to the current page's listener; action 8 first toggles the
        // upbar on, so the page's main options are bound before it reacts.
        if (index == 8 || index == 9 || index == 11 || index == 10) {
            // these actions are handled by the current page
            if (index == 8)
            {
                this.onToggled(true);
            }

            PageEventListener listener = getCurrentActionFragment();
            if (listener != null) {
                listener.onIndexChanged(index);
            }
            return;
        }
    }

    private void showPage(int index) {
        Fragment fragment = (Fragment) fragments.get(index);

        PageOptions options = upbar.getToolbarState();
        options.reset();

        // The page fills the options itself only when it implements PageOptionsListener; otherwise
        // the upbar is bound with the freshly reset defaults.
        if (fragment instanceof PageOptionsListener) {
            PageOptionsListener listener = (PageOptionsListener) fragment;
            listener.onOptionsChanged(options);
        }

        upbar.bindState(options);

        int currentIndex = index - 2;
        // A module page whose draft has no sub-list yet starts a background thread to load it; the
        // cast holds because setupPages and syncModules wrap every cached module in a
        // CategoryDraft.
        if (currentIndex >= 0 && currentIndex < moduleList.size()) {
            CategoryDraft forumCategory = (CategoryDraft) moduleList.get(currentIndex);
            if (forumCategory.getSubList() == null
                    || forumCategory.getSubList().size() == 0) {
                new Thread(new MainDataLoadRunnable(this, forumCategory)).start();
            }
        }
    }

    @Override
    public final void onReset() {
        if (upbar != null) {
            // Only stops the refreshing indicator, and does nothing before initViews has set the
            // upbar.
            upbar.setRefreshing(false);
        }
    }

    @Override
    public final List getItems() {
        // Bar items depend on the page: page 0 gets collect/download items, page 1 hot items, and
        // a module page topic items built from its draft; a module index beyond the cache leaves
        // null.
        int index = viewPager.getCurrentItem();
        if (index < 0) {
            return null;
        }

        BarItemProvider provider = new BarItemProvider(this);
        List barItems = null;
        if (index == 0) {
            barItems = provider.getItemsByCategory(BarCategory.COLLECTDOWNLOAD);
        } else if (index == 1) {
            barItems = provider.getItemsByCategory(BarCategory.HOT);
        } else {
            int currentIndex = index - 2;
            if (currentIndex >= 0 && currentIndex < moduleList.size()) {
                barItems = provider.bindTopicInfo((CategoryDraft) moduleList.get(currentIndex));
            }
        }
        return barItems;
    }

    /**
     * Has to run before setupPages, which uses the upbar, viewPager and loginStub found here.
     */
    final void initViews() {
        this.setContentView(R.layout.activity_main);
        upbar = (MiniUpbarLinearLayout) this.findViewById(R.id.upbar);
        upbar.setCallback(this);

        // find views
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        loginStub = (ViewStub) this.findViewById(R.id.loginStub);
    }

    /*
     * This is setup pages so that user can browse pages.
     */
    final void setupPages() {
        // Showing the pager, hiding the stub and clearing loginView is how onItemAction and
        // onKeyDown later tell that the login form is gone.
        this.viewPager.setVisibility(View.VISIBLE);

        this.loginStub.setVisibility(View.GONE);
        loginView = null;

        pageAdapter = new MainHandler(this);

        // prepare source data
        Uri moduleUri = new ModuleMainTable().getUri(this);

        // register content observer, before the boards are read below, so that a change made
        // meanwhile (e.g. by the sync after a login) is not missed
        this.getContentResolver().registerContentObserver(moduleUri, true, contentObserver);

        // build information headers
        CollectDownloadFragment filesHead = new CollectDownloadFragment();
        HotFragment hotHead = new HotFragment();

        // Pages 0 and 1 are always these two headers; module fragments follow in history order,
        // matching moduleList one to one.
        this.fragments.add(filesHead);
        this.fragments.add(hotHead);

        UserAccount loginAccount = SessionManager.getUser(this.account);
        // With no logged-in user, the history is loaded for user id 0.
        List<Category2> forumCategories = ForumHistoryManager.loadHistory(this, loginAccount == null ? 0 : loginAccount.getUserId());
        // With null or empty history, only the two header pages exist.
        if ((forumCategories != null) && (forumCategories.size() > 0)) {
            for (Category2 category : forumCategories) {
                CategoryDraft draft = new CategoryDraft(category);
                this.moduleList.add(draft);
            }

            for (Category2 category : forumCategories) {
                ModuleFragment fragment = ModuleFragment.newInstance(category);
                this.fragments.add(fragment);
            }
        }

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragments);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setCurrentItem(1);
        this.viewPager.setOnPageChangeListener(this);

        // The page-change listener is attached only after page 1 is selected, so showPage(1) has
        // to be called here to bind the upbar for the first page.
        showPage(1);

        // onDestroy undoes this registration.
        ListenerRegistry.getInstance().register(this);

        // Starts a load with this activity as its AsyncLoadDataListener.
        new AsyncLoadTask(this).execute();

        // 如果已经登录
        if (AppSession.getInstance().isLoggedIn()) {
            // The register-type lookup runs only with a valid session; an offered update is shown
            // only while the automatic update check is on.
            RegisterTypeLoader registerTypeLoader = new RegisterTypeLoader(this,
                    AppSession.getSession().isAutoVersionCheck() ? new DialogResultCallback(this, false) : null);
            AsyncLoadTask asyncLoadTask = new AsyncLoadTask(this.getApplicationContext(), registerTypeLoader, null, null);
            asyncLoadTask.execute();
        }
    }

    /**
     * Reconciles moduleList and the module pages with the stored history in the cheapest way that
     * fits. The same modules in the same order only copy weights; the same size with just the last
     * module different replaces that one; a longer list whose prefix matches appends; anything
     * else rebuilds the cache and resets the changed pages. synchronized keeps concurrent calls
     * from interleaving edits of the two lists, and each path ends by reselecting the saved module
     * page when it is known.
     */
    protected final synchronized void syncModules() {
        // step1: try to load modules from database
        UserAccount loginAccount = SessionManager.getUser(this.account);
        List<Category2> modules = ForumHistoryManager.loadHistory(this, loginAccount == null ? 0 : loginAccount.getUserId());

        // return if there is no modules loaded
        if ((modules == null) || (modules.size() <= 0)) {
            // With no stored modules, the pages and cache are left as they are, so this never
            // empties them.
            return;
        }

        // step2: try to detect the difference between the cached module list
        // and the current loaded modules.
        if (moduleList.size() == modules.size()) {
            // Stays true only when every module equals its cached counterpart; sameLength counts
            // the leading modules that matched before the first difference.
            boolean changed = true;
            int sameLength = 0;
            for (int i = 0; i < modules.size(); i++) {
                Category2 oldModule = (Category2) moduleList.get(i);
                Category2 newModule = modules.get(i);
                if (newModule.equals(oldModule)) {
                    sameLength += 1;
                } else {
                    changed = false;
                    break;
                }
            }

            // check weight. change weight if different found.
            if (changed) {
                // Every differing weight is copied.
                boolean weightChanged = false;
                for (int i = 0; i < modules.size(); i++) {
                    Category2 oldModule = (Category2) moduleList.get(i);
                    Category2 newModule = modules.get(i);
                    if (oldModule.getWeight() != newModule.getWeight()) {
                        oldModule.setWeight(newModule.getWeight());
                        weightChanged = true;
                    }
                }

                // The window is refreshed only when a weight actually changed, since the modules
                // themselves all matched.
                if (weightChanged) {
                    if (actionWindow != null) {
                        actionWindow.setItems(moduleList);
                    }
                }

                // When the saved module is not the current page, the switch needs an explicit
                // showPage; if it is already current, nothing is rebound.
                int savedModuleIndex = this.findSavedModuleIndex();
                if (savedModuleIndex >= 0) {
                    // step3: activate previous visited index
                    int preferIndex = savedModuleIndex + 2;
                    if (preferIndex != this.viewPager.getCurrentItem()) {
                        this.viewPager.setCurrentItem(preferIndex);
                        showPage(this.viewPager.getCurrentItem());
                        return;
                    }
                }

                return;
            }

            // Example: with four cached and four loaded modules where the first three match,
            // sameLength is 3 and only position 3 is replaced; a single module that differs gives
            // sameLength 0 and also lands here.
            if (sameLength == modules.size() - 1) {
                // only the last module is different, replace it.
                this.moduleList.remove(sameLength);
                Category2 lastModule = modules.get(sameLength);
                CategoryDraft draft = new CategoryDraft(lastModule);
                this.moduleList.add(draft);

                if (actionWindow != null) {
                    actionWindow.setItems(moduleList);
                }

                // The last page belongs to the replaced module, since the page count is the module
                // count plus 2; it keeps its instance and only resets its adapter.
                ModuleFragment fragment = (ModuleFragment) this.fragments.get(this.fragments.size() - 1);
                fragment.resetAdapter();
                viewPager.getAdapter().notifyDataSetChanged();

                // step3: activate previous visited index
                int savedIndex = this.findSavedModuleIndex();
                if (savedIndex >= 0) {
                    int preferIndex = savedIndex + 2;
                    if (preferIndex != viewPager.getCurrentItem()) {
                        viewPager.setCurrentItem(preferIndex);
                    } else if (savedIndex == sameLength) {
                        fragment.refresh();
                    }
                }

                showPage(this.viewPager.getCurrentItem());
                return;
            }
        } else if (modules.size() > moduleList.size()) {
            // The list grows only when every cached module still matches its position in the
            // longer list; new modules then get drafts and fragments appended in order.
            boolean moduleChanged = true;
            for (int i = 0, max = moduleList.size(); i < max; i++) {
                Category2 oldModule = (Category2) moduleList.get(i);
                Category2 newModule = modules.get(i);
                if (newModule.equals(oldModule)) {
                    continue;
                }

                moduleChanged = false;
                break;
            }

            if (moduleChanged) {
                for (int i = moduleList.size(); i < modules.size(); i++) {
                    Category2 newModule = modules.get(i);
                    CategoryDraft draft = new CategoryDraft(newModule);
                    this.moduleList.add(draft);

                    ModuleFragment fragment = ModuleFragment.newInstance(newModule);
                    this.fragments.add(fragment);
                }

                // The adapter is notified once, after all appends, when fragments is again two
                // longer than moduleList.
                this.viewPager.getAdapter().notifyDataSetChanged();
                if (actionWindow != null) {
                    actionWindow.setItems(moduleList);
                }

                int savedModuleIndex = this.findSavedModuleIndex();
                if (savedModuleIndex >= 0) {
                    int preferIndex = savedModuleIndex + 2;
                    if (preferIndex != this.viewPager.getCurrentItem()) {
                        this.viewPager.setCurrentItem(preferIndex);
                    }
                }

                showPage(this.viewPager.getCurrentItem());
                return;
            }
        }

        // General path for any mismatch in the shared prefix, or for a shrink: pages whose module
        // changed keep their fragment but are collected for an adapter reset, extra modules get
        // new fragments, and surplus fragments are dropped from the end.
        boolean changed = false;
        boolean lengthAdjusted = false;
        List<ModuleFragment> affectedFragments = new ArrayList<ModuleFragment>();
        int oldModuleCount = moduleList.size();
        int previousSelectedIndex = this.viewPager.getCurrentItem();
        if (modules.size() >= oldModuleCount) {
            for (int i = 0; i < oldModuleCount; i++) {
                Category2 newModule = modules.get(i);
                Category2 oldModule = (Category2) moduleList.get(i);
                if (!newModule.equals(oldModule)) {
                    // replace
                    affectedFragments.add((ModuleFragment) fragments.get(i + 2));
                    changed = true;
                }
            }

            // Fragments appended here get no draft in this loop; moduleList is rebuilt from
            // modules below, so both lists end up matching.
            for (int i = oldModuleCount; i < modules.size(); i++) {
                Category2 newModule = modules.get(i);
                ModuleFragment fragment = ModuleFragment.newInstance(newModule);
                fragments.add(fragment);
                lengthAdjusted = true;
            }
        } else {
            for (int i = 0; i < modules.size(); i++) {
                Category2 newModule = modules.get(i);
                Category2 oldModule = (Category2) moduleList.get(i);
                if (!newModule.equals(oldModule)) {
                    // replace
                    affectedFragments.add((ModuleFragment) fragments.get(i + 2));
                    changed = true;
                }

                // Set on every pass, so whenever this branch runs (modules is never empty here)
                // the adapter is notified.
                lengthAdjusted = true;
            }

            // Removal runs from the highest index down so that earlier indices stay valid:
            // shrinking 5 modules to 3 removes page 6, then page 5, leaving pages 0 to 4.
            for (int i = oldModuleCount - 1; i >= modules.size(); i -= 1) {
                fragments.remove(i + 2);
            }
        }

        // The cache is rebuilt with a new CategoryDraft for each module, so sub-lists loaded
        // earlier by showPage are not kept.
        this.moduleList.clear();
        for (Category2 module : modules) {
            CategoryDraft draft = new CategoryDraft(module);
            this.moduleList.add(draft);
        }

        if (actionWindow != null) {
            actionWindow.setItems(moduleList);
        }

        if (changed || lengthAdjusted) {
            viewPager.getAdapter().notifyDataSetChanged();
        }

        // Adapters are reset after the pager is notified, on the fragments collected above.
        if (affectedFragments.size() > 0) {
            for (ModuleFragment fragment : affectedFragments) {
                fragment.resetAdapter();
            }
        }

        // step3: activate previous visited index
        int savedModuleIndex = this.findSavedModuleIndex();
        if (savedModuleIndex >= 0) {
            int preferIndex = savedModuleIndex + 2;
            // The saved page is compared with the page selected before any edits; if the saved
            // module is still on that page, its fragment is refreshed instead.
            if (preferIndex != previousSelectedIndex) {
                viewPager.setCurrentItem(preferIndex);
            } else {
                Fragment fragment = (Fragment) this.fragments.get(preferIndex);
                if (fragment instanceof ModuleFragment) {
                    ((ModuleFragment) fragment).refresh();
                }
            }
        }

        int currentPageIndex = this.viewPager.getCurrentItem();
        // The value from viewPager.getCurrentItem() can point past the last page after pages were removed, so
        // it is clamped to the last fragment.
        if (currentPageIndex >= fragments.size()) // for previous currentPageIndex, we need to fix this.
        {
            // For example, five modules give pages 0 to 6; if the current item still reads 6 after
            // a shrink to three modules, pages end at 4 and page 4 is shown.
            currentPageIndex = fragments.size() - 1;
        }

        showPage(currentPageIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The config store is created first, because the first-run check and the page setup below
        // read account.
        account = new AppConfigStore(this);
        super.onCreate(savedInstanceState);
        Navigator.setCurrentActivity(this);
        initSession();
        boolean shouldShowSplash = account.isFirstRun();
        // A first run shows only the splash view and asks the launcher for a home-screen shortcut
        // that opens SplashActivity; no pages are built on this path, so viewPager and upbar stay
        // null here, which onKeyDown and onReset check for.
        if (shouldShowSplash) {
            // 点击icon降落页
            splashView = new SplashView(this, account, splashCallback);
            splashView.initView();
            // 快捷按钮创建
            final Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
            final Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            shortCutIntent.putExtra("duplicate", false);// 不允许重复创建
            final Intent shortCutClickIntent = new Intent(Intent.ACTION_MAIN);
            shortCutClickIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shortCutClickIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            shortCutClickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortCutClickIntent.setClass(this, SplashActivity.class);
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutClickIntent);
            sendBroadcast(shortCutIntent);
        } else {
            initViews();
            setupPages();

            // Further initialization runs on a background thread once the pages exist.
            new Thread(new MainInitRunnable(this)).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the navigator's current activity and both registrations made in setupPages.
        Navigator.setCurrentActivity(null);
        ListenerRegistry.getInstance().unregister(this);
        this.getContentResolver().unregisterContentObserver(this.contentObserver);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(final Object data, final Object adapter) {
    }

    @Override
    public Object onGetAsyncLoadData(final AsyncLoadTask task, final Object adapter) {
        ResultCode result = null;
        // Yields null when offline or when no user is logged in, otherwise the blocks result for
        // that user; the completion callback above does nothing with it.
        if (UiUtils.isNetworkAvailable(this)) {
            UserAccount user = SessionManager.getUser(this.account);
            if (user != null) {
                result = MarkCollectApi.getBlockByJson(this, user);
            }
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is resolved in order: a hidden pager first restores the main upbar, then an open
        // login form returns to the pages, then any page other than hot goes to the hot page, and
        // on the hot page the first press shows a toast and the second exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (upbar != null && upbar.getToolbarState() != null && !upbar.getToolbarState().isPagerVisible()) {
                onToggled(true);
                return true;
            }

            if (loginView != null) {
                setupPages();
                return true;
            }

            if (viewPager != null) {
                int currentItem = this.viewPager.getCurrentItem();
                if (exitPending && currentItem == 1) {
                    exitApp();
                    return true;
                }

                if (currentItem != 1) {
                    exitPending = false;
                    this.viewPager.setCurrentItem(1);
                } else {
                    exitPending = true;
                    UiUtils.showToast(this, R.string.app_exit);
                }

                return true;
            }
        }

        // Menu toggles the upbar popup and is consumed even when the upbar does not exist yet.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (upbar != null) {
                upbar.togglePopup();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
