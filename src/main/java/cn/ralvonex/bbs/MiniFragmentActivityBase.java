/*
 * Base for screens with one upbar and a single content fragment. onCreate initializes AppSession,
 * sets the subclass layout, finds the upbar, lets onOptionsChanged fill its initial options before
 * registering this activity as its callback, and then calls initContent. Subclasses choose the
 * fragment container by overriding getFragmentContainerId; replaceFragment, getActionFragment and
 * refreshFragment all use that id, so toggles and refreshes reach whichever fragment currently
 * occupies it.
 */
package cn.ralvonex.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.bar.BarItem;
import cn.ralvonex.bbs.fragment.FragmentBase;
import cn.ralvonex.bbs.gesture.PageEventListener;
import cn.ralvonex.bbs.gesture.ToggleListener;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.photo.PageOptionsListener;
import cn.ralvonex.bbs.photo.UpbarHost;
import cn.ralvonex.bbs.settings.ReaderSettings;
import cn.ralvonex.bbs.view.MiniUpbarCallback;
import cn.ralvonex.bbs.view.MiniUpbarLinearLayout;

import java.util.List;

/**
 * Base class for activities with an upbar and a content fragment.
 */
public abstract class MiniFragmentActivityBase extends CommonFragmentActivityBase implements ToggleListener,
        UpbarHost, PageOptionsListener, MiniUpbarCallback {
    protected MiniUpbarLinearLayout upbar;

    protected abstract void initContent();

    protected abstract int getLayoutId();

    /**
     * Returns 0 unless overridden, and every fragment lookup and replacement here uses this value.
     */
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    protected final void initSession() {
        AppSession.init(getApplicationContext(), ReaderSettings.class);
    }

    /**
     * The commit is scheduled rather than run at once, so findFragmentById can still return the
     * old fragment right after this call.
     */
    protected final void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(getFragmentContainerId(), fragment);
        transaction.commit();
    }

    /**
     * Message, module-list and search items open their screens; other items are ignored unless a
     * subclass overrides this.
     */
    @Override
    public void onBarItemSelected(BarItem barItem) {
        int itemId = barItem.getId();
        if (itemId == R.string.bar_popup_option_message) { // 通知
            Navigator.openMessages(this);
        } else if (itemId == R.string.bar_popup_option_modules) {// 版块列表
            final Intent intent = new Intent(this, ModuleListActivity.class);
            startActivity(intent);
        } else if (itemId == R.string.bar_popup_option_search) { // search text
            final Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onOptionsChanged(PageOptions options) {
    }

    @Override
    public final MiniUpbarLinearLayout getUpbar() {
        return upbar;
    }

    @Override
    public final void onToggled(boolean on) {
        // When there is no upbar, the listener is still told the new flag; only the binding is
        // skipped.
        PageEventListener listener = this.getActionFragment();
        if (listener == null) {
            return;
        }

        if (upbar != null) {
            PageOptions options = upbar.getToolbarState();
            options.reset();
            if (on) {
                upbar.bindState(listener.configureUpbar(options));
            } else {
                upbar.bindState(listener.configureUpbarMore(options));
            }
        }

        listener.onFlagChanged(on);
    }

    @Override
    public final void onReset() {
        if (upbar != null) {
            upbar.setRefreshing(false);
        }
    }

    @Override
    public final List getItems() {
        // Always null, so these screens supply no bar items.
        return null;
    }

    protected final PageEventListener getActionFragment() {
        int containerId = this.getFragmentContainerId();
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
        return fragment instanceof PageEventListener ? (PageEventListener) fragment : null;
    }

    /**
     * Looks the fragment up in the same container as getActionFragment.
     */
    protected final void refreshFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (fragment instanceof FragmentBase) {
            ((FragmentBase) fragment).refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set AppSession
        this.initSession();
        this.setContentView(getLayoutId());
        this.upbar = (MiniUpbarLinearLayout) this.findViewById(R.id.upbar);
        // A layout without an upbar skips the option setup and leaves upbar null, which the toggle
        // and reset handlers check for.
        if (this.upbar != null) {
            PageOptions options = this.upbar.getToolbarState();
            options.reset();
            this.onOptionsChanged(options);
            this.upbar.setCallback(this);
        }

        this.initContent();
    }
}
