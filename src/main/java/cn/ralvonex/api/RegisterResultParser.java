/*
 * Builds a UserAccount from registration reply data and attaches the password string it was built
 * with; UserApi.register passes the DataCodec hex of the entered password.
 */
package cn.ralvonex.api;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.UserAccount;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResultParser implements JsonParser {
    final String password;

    RegisterResultParser(String password) {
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
