/*
 * Turns a VIP info reply's data object into a UserInfo entity, used by UserApi.getVipInfo.
 */
package cn.ralvonex.api;

import cn.ralvonex.event.JsonParser;
import cn.ralvonex.model.BaseEntity;
import cn.ralvonex.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class VipInfoParser implements JsonParser {
    @Override
    public final BaseEntity parse(JSONObject jsonObject)
            throws JSONException {
        return new UserInfo(jsonObject);
    }
}
