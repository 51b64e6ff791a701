/*
 * Base fragment whose refresh does nothing unless a subclass overrides it; its lifecycle overrides
 * only call through to Fragment.
 */
package cn.ralvonex.bbs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class FragmentBase extends Fragment {

    public void refresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
