/*
 * Mutable pair of an int code and a JSONObject payload. The setter stores the given object itself,
 * so later changes to it show through getPayload.
 */
package cn.ralvonex.model;

import org.json.JSONObject;

public final class CodedPayload {
    private int code;
    private JSONObject payload;

    public int getCode() {
        return code;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JSONObject getPayload() {
        return payload;
    }

}
