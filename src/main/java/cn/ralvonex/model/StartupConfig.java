/*
 * Result of the startup check, parsed from JSON: a festival flag, an update flag, a registration
 * type, the latest app version as an AppVersion and a list of FestivalPicture entries from "pic".
 * Only parseJson does real work; toJson writes nothing, so this object is never serialized back to
 * JSON.
 */
package cn.ralvonex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时，检查是否有新版本 保存是否有节日需要改变 并且其中保存了最新版本时软件的信息
 *
 */
public final class StartupConfig extends BaseEntity implements JsonConvertible, Serializable {

    private boolean festival; // 对应 festival
    private boolean updateSoft; // 对应 updateSoft
    private List pictures; // 对应 pic
    private AppVersion soft; // 对应 soft
    private String regType;

    public StartupConfig() {
    }

    public StartupConfig(JSONObject json) throws JSONException {
        parseJson(json);
    }

    /**
     * 实现 JsonConvertible 接口的方法
     **/
    public void parseJson(JSONObject json) throws JSONException {

        // Only the integer 1 counts as true; a missing key or any other number gives false.
        festival = json.has("festival") && json.getInt("festival") == 1;

        updateSoft = json.has("updateSoft") && json.getInt("updateSoft") == 1;

        // Without a "regType" key, the type defaults to the string "0".
        regType = json.has("regType") ? json.getString("regType") : "0";

        if (json.has("soft")) {
            JSONObject obj = json.getJSONObject("soft");
            // An existing AppVersion is refilled in place with fromJson, so holders of the old
            // reference see the new values. A missing "soft" key drops it.
            if (soft == null) {
                soft = new AppVersion(obj);
            } else {
                soft.fromJson(obj);
            }
        } else {
            soft = null;
        }

        // pictures is replaced only when "pic" is present; otherwise a list from an earlier parse
        // is kept.
        if (json.has("pic")) {
            JSONArray jsonArray = json.getJSONArray("pic");
            if (jsonArray != null) {
                List list = new ArrayList(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON object or the cast throws ClassCastException.
                    // Keys absent from the element leave the matching FestivalPicture field null.
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    FestivalPicture festivalPic = new FestivalPicture();
                    if (object.has("endTime")) {
                        festivalPic.setEndTime(object.getString("endTime"));
                    }
                    if (object.has("beginTime")) {
                        festivalPic.setBeginTime(object.getString("beginTime"));
                    }
                    if (object.has("pic")) {
                        festivalPic.setPicture(object.getString("pic"));
                    }
                    if (object.has("festivalId")) {
                        festivalPic.setFestivalId(object.getString("festivalId"));
                    }
                    list.add(festivalPic);
                }
                pictures = list;
            }
        }
    }

    public boolean isUpdateSoft() {
        return updateSoft;
    }

    public AppVersion getSoft() {
        return soft;
    }

    public void toJson(JSONObject json) {
    }

    public String getRegType() {
        return regType;
    }
}
