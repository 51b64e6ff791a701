/*
 * Shows the about screen, filling the version view with the app's version name formatted into the
 * version_info string and making that view visible.
 */
package cn.ralvonex.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralvonex.util.AppInfoProvider;

public class AboutActivity extends CommonActivityBase {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView versionView = (TextView) findViewById(R.id.version);
        versionView.setText(getString(R.string.version_info, AppInfoProvider.getAppInfo(AboutActivity.this).getVersionName()));
        versionView.setVisibility(View.VISIBLE);
    }
}
