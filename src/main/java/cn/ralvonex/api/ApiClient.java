package cn.ralvonex.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.ResultCode;

/**
 * ApiClient包装类
 *
 */
public class ApiClient {
    private final static String TAG = ApiClient.class.getSimpleName();

    /**
     * GET without cookie. When the response carries data, parser must be non-null, because it is
     * called without a check here.
     */
    public static ResultCode fetch(Context context, String url, JsonParser parser) {
        // A null here means both the first try and any proxy retry returned nothing, which ends in
        // ERROR_10000 below.
        String content = requestRaw(context, url, null);
        ResultCode result = null;
        if (content != null) {
            try {
                // Unlike parseResult, a whitespace-only body counts as empty here, so a body of
                // spaces gives ERROR_10003 rather than a JSON error.
                if (content == null || content.trim().length() == 0) {
                    result = ResultCode.ERROR_10003;
                } else {
                    JSONObject jo = new JSONObject(content);
                    // getInt throws when success or code is missing, so a reply like {"code":3}
                    // ends as ERROR_10002, while {"success":0,"code":3} gives a failed ResultCode
                    // with code 3.
                    int code = jo.getInt("success");
                    boolean success = (code == 1);
                    result = new ResultCode(success,
                            jo.getInt("code"));
                    if (jo.has("message")) {
                        result.setMessage(jo
                                .getString("message"));
                    }
                    // data is read only on success; a failed reply that carries data returns
                    // without it.
                    if (success && jo.has("data")) {
                        result.setData(parser.parse(jo
                                .getJSONObject("data")));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Every JSON problem collapses into this one code, including a data field that is
                // not an object or a JSONException thrown by the parser.
                result = ResultCode.ERROR_10002;
            }
        } else {
            result = ResultCode.ERROR_10000;
        }

        return result;
    }

    /**
     * GET like fetch, but it sends the given cookie through requestRaw and leaves parsing to
     * parseResult, so a null parser keeps data as the raw JSONObject.
     */
    public static ResultCode fetchWithCookie(Context context, String url, String cookie,
            JsonParser parser) {
        String content = requestRaw(context, url, cookie);
        ResultCode result = null;
        if (content != null) {
            try {
                result = parseResult(content, parser);
            } catch (JSONException e) {
                e.printStackTrace();
                result = ResultCode.ERROR_10002;
            }
        } else {
            result = ResultCode.ERROR_10000;
        }
        return result;
    }

    public static ResultCode fetchWithCookieAndParams(Context context, String url, String cookie,
            Map postParams, JsonParser parser) {
        // Extra request headers for postForm; the Cookie header is added only for a non-null
        // cookie, otherwise the map goes out empty.
        Map map = new HashMap();
        if (cookie != null) {
            map.put("Cookie", cookie);
        }
        String apn = AppSession.getProxy(context);
        String content = HttpClientUtils.postForm(context, url, apn, map, postParams);
        // The retry happens only when the first attempt gave no body and the proxy in use was the
        // fixed address compared below; with any other proxy, or none, the call fails at once.
        if (content == null) {
            String ip = apn;
            if (ip != null && ip.equals("10.0.0.200")) {
                // The flag is set before getProxy is read again, so the retry uses whatever proxy
                // AppSession gives once the flag is on.
                AppSession.setProxyFallback(true);
                apn = AppSession.getProxy(context);
                content = HttpClientUtils.postForm(context, url, apn, map, postParams);
                if (content == null) {
                    // The flag is cleared only when the retry fails too; after a successful retry
                    // it stays set for later requests.
                    AppSession.setProxyFallback(false);
                }
            }
        }

        ResultCode result = null;
        if (content != null) {
            try {
                result = parseResult(content, parser);
            } catch (JSONException e) {
                e.printStackTrace();
                result = ResultCode.ERROR_10002;
            }
        } else {
            result = ResultCode.ERROR_10000;
        }
        return result;
    }

    /**
     * POSTs params through postFormDirect with an always-empty header map, so no cookie is sent;
     * the retry and the parsing match fetchWithCookieAndParams.
     */
    public static ResultCode fetchWithParams(Context context, String url,
            Map params, JsonParser parser) {
        Map map = new HashMap();
        String apn = AppSession.getProxy(context);
        String content = HttpClientUtils.postFormDirect(context, url, apn, map, params);
        if (content == null) {
            String ip = apn;
            if (ip != null && ip.equals("10.0.0.200")) {
                AppSession.setProxyFallback(true);
                apn = AppSession.getProxy(context);
                content = HttpClientUtils.postFormDirect(context, url, apn,
                        map, params);
                if (content == null) {
                    AppSession.setProxyFallback(false);
                }
            }
        }
        ResultCode result = null;
        if (content != null) {
            try {
                result = parseResult(content, parser);
            } catch (JSONException e) {
                e.printStackTrace();
                result = ResultCode.ERROR_10002;
            }
        } else {
            result = ResultCode.ERROR_10000;
        }

        return result;
    }

    /**
     * Shared parser for the cookie and POST paths; the callers turn its JSONException into
     * ERROR_10002.
     */
    private static ResultCode parseResult(String content, JsonParser parser) throws JSONException {
        ResultCode result;
        // isEmpty only catches null and zero length, so a body of spaces goes on to new JSONObject
        // and fails as ERROR_10002.
        if (TextUtils.isEmpty(content)) {
            result = ResultCode.ERROR_10003;
        } else {
            JSONObject jo = new JSONObject(content);
            int status = jo.getInt("success");
            boolean success = (status == 1);
            result = new ResultCode(success, jo.getInt("code"));
            if (jo.has("message")) {
                result.setMessage(jo.getString("message"));
            }
            if (success && jo.has("data")) {
                JSONObject joRet = jo.getJSONObject("data");
                // A null parser is allowed here: the raw data JSONObject becomes the result's
                // data.
                if (parser != null) {
                    result.setData(parser.parse(joRet));
                } else {
                    result.setData(joRet);
                }
            }
        }
        return result;
    }

    /**
     * GET helper shared by fetch, fetchWithCookie, fetchList and fetchObject; it returns the body
     * text or null and holds the single proxy retry for all of them.
     */
    private static String requestRaw(Context context, String url, String cookie) {
        String apn = AppSession.getProxy(context);
        String content = HttpClientUtils.fetchText(context, url, apn, cookie);
        if (content == null) {
            String ip = apn;
            if (ip != null && ip.equals("10.0.0.200")) {
                AppSession.setProxyFallback(true);
                apn = AppSession.getProxy(context);
                content = HttpClientUtils.fetchText(context, url, apn, cookie);
                if (content == null) {
                    AppSession.setProxyFallback(false);
                }
            }
        }
        return content;
    }

    /**
     * GET whose data object must hold a list array; each element goes through the parser, and the
     * results become a List set as data. Example: data {"list":[{},{},{}]} yields a List of three
     * parsed entities.
     */
    public static ResultCode fetchList(Context context, String url, String cookie,
            JsonParser parser) {
        String content = requestRaw(context, url, cookie);
        ResultCode result = null;
        if (content != null) {
            try {
                if (TextUtils.isEmpty(content)) {
                    result = ResultCode.ERROR_10003;
                } else {
                    JSONObject jo = new JSONObject(content);
                    int status = jo.getInt("success");
                    boolean success = (status == 1);
                    result = new ResultCode(success, jo.getInt("code"));
                    if (jo.has("message")) {
                        result.setMessage(jo.getString("message"));
                    }
                    if (success && jo.has("data")) {
                        JSONObject joRet = jo.getJSONObject("data");
                        JSONArray array = null;
                        // A missing list, or one of length 0, leaves data unset even on success.
                        if (joRet.has("list")) {
                            array = joRet.getJSONArray("list");
                        }
                        if (array != null && array.length() > 0) {
                            List list = new ArrayList();
                            // With a null parser the list is still set as data, but it stays
                            // empty.
                            if (parser != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(parser.parse(array.getJSONObject(i)));
                                }
                            }
                            result.setData(list);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = ResultCode.ERROR_10002;
            }
        } else {
            result = ResultCode.ERROR_10000;
        }

        return result;
    }

    /**
     * Same parsing as fetch, and parser must likewise be non-null when data is present.
     */
    public static ResultCode fetchObject(Context context, String url, JsonParser parser) {
        String content = requestRaw(context, url, null);
        ResultCode result = null;
        if (content != null) {
            try {
                if (content == null || content.trim().length() == 0) {
                    result = ResultCode.ERROR_10003;
                } else {
                    JSONObject jo = new JSONObject(content);
                    int code = jo.getInt("success");
                    boolean success = (code == 1);
                    result = new ResultCode(success,
                            jo.getInt("code"));
                    if (jo.has("message")) {
                        result.setMessage(jo
                                .getString("message"));
                    }
                    if (success && jo.has("data")) {
                        result.setData(parser.parse(jo
                                .getJSONObject("data")));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = ResultCode.ERROR_10002;
            }
        } else {
            result = ResultCode.ERROR_10000;
        }

        return result;
    }
    
    /**
     * Cookie-less GET through fetchWithCookie, so it inherits parseResult's handling of a null
     * parser and its isEmpty rule.
     */
    public static ResultCode fetchDefault(Context context, String url, JsonParser parser) {
        return fetchWithCookie(context, url, null, parser);
    }
    
    /**
     * Cookie-less form of fetchList, with the same list rules.
     */
    public static ResultCode fetchListDefault(Context context, String url, JsonParser parser) {
        return fetchList(context, url, null, parser);
    }
}
