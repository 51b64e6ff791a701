/*
 * Builds a UserAccount from login reply data and attaches the password string it was built with,
 * which UserApi.login takes from the stored account.
 */
package cn.ralvonex.api;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.UserAccount;

import org.json.JSONException;
import org.json.JSONObject;

final class PasswordLoginParser implements JsonParser {
    final String password;

    PasswordLoginParser(String password) {
        this.password = password;
    }

    @Override
    public final BaseEntity parse(JSONObject jsonObject)
            throws JSONException {
        UserAccount ret = new UserAccount(jsonObject);
        ret.setPassword(password);
        return ret;
    }
}
