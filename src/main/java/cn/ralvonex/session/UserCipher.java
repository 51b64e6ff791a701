/*
 * Turns a UserAccount into encrypted bytes and back: JSON through JsonUtils, then DataCodec with
 * the user key's bytes. The keys are fetched lazily and cached in static references by
 * double-checked locking, so the native key call runs once as long as it returns non-null.
 */
package cn.ralvonex.session;

import cn.ralvonex.model.UserAccount;
import cn.ralvonex.net.DataCodec;
import cn.ralvonex.jni.EncryptJni;
import cn.ralvonex.util.JsonUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;

public final class UserCipher {

    private static AtomicReference userKeyRef = new AtomicReference();

    private static AtomicReference defaultKeyRef = new AtomicReference();

    public static UserAccount decodeUser(final byte[] bytes) throws JSONException {
        // getBytes uses the platform default charset, so the key bytes match encodeUser's only
        // under the same charset.
        final String json = (String) DataCodec.decryptObject(getUserKey().getBytes(), bytes);
        return json != null ? (UserAccount) JsonUtils.fromJsonClass(json, UserAccount.class) : null;
    }

    /**
     * Same lazy caching as getUserKey, but the value is a fixed string set in the code.
     */
    public static String getDefaultKey() {
        String defaultKey = (String) defaultKeyRef.get();
        if (defaultKey == null) {
            synchronized (defaultKeyRef) {
                defaultKey = (String) defaultKeyRef.get();
                if (defaultKey == null) {
                    defaultKey = "DEFAULT_KEY_PLACEHOLDER";
                    defaultKeyRef.set(defaultKey);
                }
            }
        }
        return defaultKey;
    }

    public static byte[] encodeUser(final UserAccount user) throws JSONException {
        final String json = JsonUtils.toJson(user);
        return json != null ? DataCodec.encryptObject(getUserKey().getBytes(), json) : null;
    }

    private static String getUserKey() {
        String userKey = (String) userKeyRef.get();
        if (userKey == null) {
            synchronized (userKeyRef) {
                userKey = (String) userKeyRef.get();
                if (userKey == null) {
                    // A null from the native call is stored as null, so the next call tries again.
                    userKey = EncryptJni.getUserkey();
                    userKeyRef.set(userKey);
                }
            }
        }
        return userKey;
    }
}
