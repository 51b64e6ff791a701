/*
 * Shows the password-recovery help text, with the part between the two format arguments drawn in
 * blue through Html.fromHtml, under an upbar with header and menu hidden.
 */
package cn.ralvonex.bbs.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvonex.bbs.R;
import cn.ralvonex.bbs.photo.PageOptions;

public class ForgetPasswordFragment extends UpbarFragmentBase {


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_password_layout, container, false);

        TextView textView = (TextView) view.findViewById(R.id.forget_password_text);
        // The two arguments fill placeholders in forget_password_msg with an opening and a closing
        // font tag, which fromHtml turns into a coloured span.
        String textStr = getActivity().getString(R.string.forget_password_msg, "<font color='blue'>", "</font>");
        Spanned sp = Html.fromHtml(textStr);
        textView.setText(sp);
        return view;
    }

    @Override
    public final PageOptions configureUpbar(PageOptions options) {
        options.setShowHeader(false);
        options.setTitleId(R.string.password_retrieve);
        options.setShowMenu(false);
        return options;
    }

    @Override
    public final void onResume() {
        super.onResume();
        setUpbarLoading(true);
    }

}
