package cn.ralvonex.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher entry (also the home-screen shortcut's target): hands on to MainActivity, which shows
 * its own splash.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("cn.ralvonex.mini.action.MAIN");
        startActivity(intent);
        finish();
    }
}
