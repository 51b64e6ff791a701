/*
 * Holds an update record taken from a JSON object. The JSON constructor delegates to fromJson,
 * which fills every field, and the getters expose the version name, download URL, tips, package
 * size and platform code. The no-argument constructor leaves every field null or 0 until fromJson
 * is called.
 */
package cn.ralvonex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序版本信息
 */
public final class AppVersion extends BaseEntity {
    private String versionCode;
    private String versionName;
    private String osName;
    private String url;
    private int upType;
    private String channelCode;
    private String tips;
    private int size;
    private String channel;
    private String platformCode;

    /**
     * 获取版本名称
     * 
     * @return String
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * 构造方法
     * 
     * @param json
     *            json 的数据
     * @throws JSONException
     *             json异常
     */
    public AppVersion(JSONObject json) throws JSONException {
        fromJson(json);
    }

    /**
     * 构造函数
     */
    public AppVersion() {
    }

    /**
     * 解析json
     * 
     * @param json
     *            json
     * @throws JSONException
     *             异常
     */
    public void fromJson(JSONObject json) throws JSONException {
        // All ten keys must be present: getString and getInt throw JSONException for a missing
        // key, so a partial object stops parsing midway with the earlier fields already
        // overwritten.
        versionCode = json.getString("vcode");
        versionName = json.getString("vname");
        osName = json.getString("os");
        url = json.getString("url");
        upType = json.getInt("upType");
        channelCode = json.getString("chCode");
        tips = json.getString("tips");
        size = json.getInt("size");
        channel = json.getString("channel");
        platformCode = json.getString("mdCode");
    }

    public String getUrl() {
        return url;
    }

    /**
     * 获取升级说明文本
     * 
     * @return String
     */
    public String getTips() {
        return tips;
    }

    /**
     * 获取包大小
     * 
     * @return int
     */
    public int getSize() {
        return size;
    }

    /**
     * 获取平台代码
     * 
     * @return String
     */
    public String getPlatformCode() {
        return platformCode;
    }
}
