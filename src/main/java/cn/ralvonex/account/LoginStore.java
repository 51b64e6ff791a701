/*
 * Persists login data in a private SharedPreferences file named "configuration": the logged-in
 * user's name, the whole logged-in account, the last login name and a first-run flag. The account
 * is turned into JSON and then passed through DataCodec.encryptToHex before it is stored.
 * getLoginUser reverses both steps. Each write method opens an editor and ends with commit, which
 * writes synchronously.
 */
package cn.ralvonex.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvonex.model.UserAccount;
import cn.ralvonex.account.AccountStore;
import cn.ralvonex.net.DataCodec;
import cn.ralvonex.util.JsonUtils;

import org.json.JSONException;

public class LoginStore implements AccountStore {
    private final SharedPreferences preferences;
    private final Context context;

    public LoginStore(final Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app; every method below reads and
        // writes this one instance.
        preferences = context.getSharedPreferences("configuration", Context.MODE_PRIVATE);
    }

    @Override
    public final void saveLoginUser(final UserAccount account) {
        final SharedPreferences.Editor editor = preferences.edit();
        // A null account clears both the name and the stored account, so getLoginUsername and
        // getLoginUser both return null afterwards.
        if (account == null) {
            editor.remove("configuration_loginusername");
            editor.remove("configuration_loginuser");
        } else {
            editor.putString("configuration_loginusername", account.getUserName());
            String userString = null;
            try {
                userString = JsonUtils.toJson(account);
                userString = DataCodec.encryptToHex(userString);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            if (userString == null) {
                editor.remove("configuration_loginuser");
                return;
            } else {
                editor.putString("configuration_loginuser", userString);
            }
        }
        editor.commit();
    }

    @Override
    public final void saveLastLoginUser(final String userName) {
        final SharedPreferences.Editor editor = preferences.edit();
        // TextUtils.isEmpty treats null and "" alike, so either one removes the key instead of
        // storing an empty name.
        if (TextUtils.isEmpty(userName)) {
            editor.remove("configuration_lastloginuser");
        } else {
            editor.putString("configuration_lastloginuser", userName);
        }
        editor.commit();
    }

    @Override
    public final boolean isFirstRun() {
        // Defaults to true while the key has never been written, so a fresh install reports a
        // first run until setNotFirstRun stores false.
        return preferences.getBoolean("configuration_applicationfirstrun", true);
    }

    @Override
    public final void setNotFirstRun() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("configuration_applicationfirstrun", false);
        editor.commit();
    }

    @Override
    public final String getLastLoginUser() {
        return preferences.getString("configuration_lastloginuser", null);
    }

    @Override
    public final String getLoginUsername() {
        return preferences.getString("configuration_loginusername", null);
    }

    @Override
    public final UserAccount getLoginUser() {
        final String userString = preferences.getString("configuration_loginuser", null);
        if (userString == null) {
            return null;
        } else {
            // Decoding runs in the reverse order of saveLoginUser: hex decryption first, then JSON
            // parsing into UserAccount; a JSONException yields null.
            final String text = DataCodec.decryptFromHex(userString);
            try {
                return (UserAccount) JsonUtils.fromJsonClass(text, UserAccount.class);
            } catch (final JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Lets subclasses read or write other keys in the same preferences file.
     */
    protected final SharedPreferences getPreferences() {
        return preferences;
    }
}
