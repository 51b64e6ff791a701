package cn.ralvonex.bbs;

import cn.ralvonex.bbs.fragment.ForgetPasswordFragment;

public class ForgetPasswordActivity extends MiniFragmentActivityBase {

    private final String tag = ForgetPasswordActivity.class.getSimpleName();

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_webpage;
    }

    @Override
    protected final int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected final void initContent() {
        replaceFragment(new ForgetPasswordFragment());
    }

    @Override
    public final void onItemAction(final int action) {
        if (action == 7) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so the fragment is current when the user
        // comes back from other screens.
        refreshFragment();
    }
}
