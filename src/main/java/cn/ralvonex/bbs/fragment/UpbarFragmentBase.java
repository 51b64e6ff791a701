/*
 * Base fragment that remembers its host activity and takes the upbar and toggle listener from it.
 * The first non-null activity seen in onAttach, onCreate or onActivityCreated is stored and then
 * kept, and getHostActivity returns it to subclasses. onOptionsChanged applies configureUpbar and
 * then calls onFlagChanged(true). The remaining hooks are empty defaults for subclasses to
 * override.
 */
package cn.ralvonex.bbs.fragment;

import android.app.Activity;
import android.os.Bundle;

import cn.ralvonex.bbs.gesture.PageEventListener;
import cn.ralvonex.bbs.gesture.ToggleListener;
import cn.ralvonex.bbs.photo.Navigator;
import cn.ralvonex.bbs.photo.PageOptions;
import cn.ralvonex.bbs.photo.PageOptionsListener;
import cn.ralvonex.bbs.photo.UpbarHost;
import cn.ralvonex.bbs.view.MiniUpbarLinearLayout;

import java.util.concurrent.atomic.AtomicReference;

public abstract class UpbarFragmentBase
        extends FragmentBase
        implements PageEventListener, PageOptionsListener {

    /**
     * Set once, by whichever lifecycle callback first sees an activity, and never cleared in this
     * class.
     */
    private final AtomicReference activityRef;
    /**
     * Stays null unless the attached activity is an UpbarHost.
     */
    protected MiniUpbarLinearLayout upbar;
    /**
     * Stays null unless the attached activity is a ToggleListener.
     */
    protected ToggleListener upbarListener;

    public UpbarFragmentBase() {
        activityRef = new AtomicReference();
    }

    /**
     * Falls back to Navigator's current activity only when nothing is stored and getActivity() is null. If
     * nothing is stored but getActivity() is non-null, it returns null.
     */
    protected final Activity getHostActivity() {
        Activity activity = (Activity) activityRef.get();
        return activity == null && getActivity() == null ? Navigator.getCurrentActivity() : activity;
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activityRef.get() == null && activity != null)
            activityRef.set(activity);
        if (activity instanceof ToggleListener)
            upbarListener = (ToggleListener) activity;
        if (activity instanceof UpbarHost)
            upbar = ((UpbarHost) activity).getUpbar();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (activityRef.get() == null && getActivity() != null)
            activityRef.set(getActivity());
    }

    @Override
    public final void onOptionsChanged(PageOptions pageOptions) {
        configureUpbar(pageOptions);
        onFlagChanged(true);
    }

    @Override
    public void onFlagChanged(boolean flag) {
    }

    @Override
    public PageOptions configureUpbar(PageOptions pageOptions) {
        return pageOptions;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public PageOptions configureUpbarMore(PageOptions pageOptions) {
        return pageOptions;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (activityRef.get() == null && getActivity() != null)
            activityRef.set(getActivity());
    }

    protected final void setUpbarLoading(boolean flag) {
        // A no-op when the host is not a ToggleListener.
        if (upbarListener != null)
            upbarListener.onToggled(flag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
