/*
 * Sends user requests to userStand endpoints on the configured base URL. Login and registration
 * put the user name and other fields in the query string and the password in a POST form field
 * named passWord. The reply data is then parsed into a UserAccount that carries the same password
 * value that was posted. Registration also sends a cstr digest built from its fields and
 * UserCipher's default key.
 */
package cn.ralvonex.api;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.model.UserAccount;
import cn.ralvonex.net.DataCodec;
import cn.ralvonex.net.Md5Util;
import cn.ralvonex.session.UserCipher;
import cn.ralvonex.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关api
 * 
 * 
 */
public final class UserApi {

    /**
     * Cookie-less GET whose data becomes a UserInfo.
     */
    public static ResultCode getVipInfo(Context context, int userId) {
        StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        builder.append("userStand/vipInfo");
        builder.append("?userId=").append(userId);
        return ApiClient.fetchWithCookie(context, builder.toString(), null,
                new VipInfoParser());
    }

    /**
     * Posts the account's stored password as it is; a null account or an empty password returns
     * ERROR_10002 without making a request.
     */
    public static ResultCode login(Context context, UserAccount account) {
        if (account != null
                && !TextUtils.isEmpty(account.getPassword())) {
            String userName = account.getUserName();
            String password = account.getPassword();
            StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context)
                    .getBaseUrl());
            builder.append("userStand/login");
            Map map = new HashMap();
            builder.append("?userName=").append(
                    UrlUtils.urlEncode(userName));
            map.put("passWord", password);
            return ApiClient.fetchWithParams(context, builder.toString(),
                    map, new PasswordLoginParser(password));
        }
        return ResultCode.ERROR_10002;
    }

    /**
     * The server's current copy of a stored account: the login request with its stored password,
     * whose data is the UserAccount (password attached, as login does).
     */
    public static ResultCode getUserInfo(Context context, UserAccount account) {
        return login(context, account);
    }

    /**
     * hashedPass goes through DataCodec.encryptToHex before sending, and that hex value, not
     * hashedPass, is what the returned account stores.
     */
    public static ResultCode loginHashed(Context context, String userName, String hashedPass) {
        StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        builder.append("userStand/login");
        String encrypt = DataCodec.encryptToHex(hashedPass);
        Map map = new HashMap();
        builder.append("?userName=").append(UrlUtils.urlEncode(userName));
        map.put("passWord", encrypt);
        return ApiClient.fetchWithParams(context, builder.toString(),
                map, new LoginResultParser(encrypt));
    }
    
    /**
     * Registration POST through fetchWithCookieAndParams with no cookie; the password is sent as
     * its DataCodec hex.
     */
    public static ResultCode register(Context context, String userName, String password, String mobileNo,
            String validateCode) {
        StringBuilder builder = new StringBuilder(ServerConfig.getInstance(context)
                .getBaseUrl());
        builder.append("userStand/regStand");
        String hex = DataCodec.encryptToHex(password);
        // The fields are joined in this order before digesting: userName, hex, mobileNo and
        // validateCode, with the default key appended last. Changing the order gives a different
        // cstr, and getBytes uses the platform default charset.
        String cstr = userName + hex + mobileNo + validateCode;
        cstr = Md5Util.md5Hex((cstr + UserCipher.getDefaultKey()).getBytes());
        
        Map map = new HashMap();
        builder.append("?userName=").append(UrlUtils.urlEncode(userName));
        map.put("passWord", hex);
        builder.append("&mobileNo=").append(UrlUtils.urlEncode(mobileNo));
        builder.append("&validateCode=").append(UrlUtils.urlEncode(validateCode));
        // cstr is appended without URL-encoding, unlike the other query values.
        builder.append("&cstr=").append(cstr);
        
        return ApiClient.fetchWithCookieAndParams(context, builder.toString(), null, map
                , new RegisterResultParser(hex));
    }
}
