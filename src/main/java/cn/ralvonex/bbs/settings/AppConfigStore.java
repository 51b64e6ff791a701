/*
 * Keeps login state in the SharedPreferences supplied by the LoginStore base class: the account
 * under one key and a remembered flag under another. Both are written with commit, which writes
 * synchronously before returning.
 */
package cn.ralvonex.bbs.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvonex.account.LoginStore;
import cn.ralvonex.bbs.account.LoginSession;

public final class AppConfigStore extends LoginStore implements LoginSession {
    public AppConfigStore(final Context context) {
        super(context);
    }

    @Override
    public final String getAccount() {
        return getPreferences().getString("configuration_forummodule", null);
    }

    @Override
    public final void setAccount(final String account) {
        // A null or empty account removes the key, so getAccount then returns null rather than an
        // empty string.
        SharedPreferences.Editor editor = getPreferences().edit();
        if (TextUtils.isEmpty(account)) {
            editor.remove("configuration_forummodule");
        } else {
            editor.putString("configuration_forummodule", account);
        }
        editor.commit();
    }

    @Override
    public final void setRemembered(final boolean remember) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // isLoggedIn reads this same key, so it reports whatever setRemembered last stored, or
        // false if it was never set.
        editor.putBoolean("configuration_loading",
                remember);
        editor.commit();
    }

    @Override
    public final boolean isLoggedIn() {
        return getPreferences().getBoolean("configuration_loading", false);
    }
}
