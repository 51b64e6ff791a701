/*
 * Public profile of a user, read from the nested "userInfo" object of a response and exposed
 * through getters. Without that object, every string field stays null and userId stays 0.
 */
package cn.ralvonex.model;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvonex.util.JsonUtils;

/**
 * 用户基本信息
 */
public final class UserInfo extends BaseEntity {

	private int userId;
	private String userName;

	private String vip;
	private String intro;
	private String registerDate;
	private String sex;
	private String city;
	private String province;
	private String birthday;

	/**
	 * 构造函数
	 */
	public UserInfo() {
	}

	/**
	 * 构造函数
	 * 
	 * @param json
	 *            json对象
	 * @throws JSONException
	 *             异常
	 */
	public UserInfo(JSONObject json) throws JSONException {
		if (json.has("userInfo")) {
			JSONObject userJson = json.getJSONObject("userInfo");
			// Each value is read through JsonUtils with 0 or an empty string passed as the
			// fallback argument. Several JSON keys differ from the field names: vipStr feeds vip,
			// intr feeds intro and regDate feeds registerDate.
			userId = JsonUtils.optInt(userJson, "userId", 0);
			userName = JsonUtils.optString(userJson, "userName", "");
			vip = JsonUtils.optString(userJson, "vipStr", "");
			intro = JsonUtils.optString(userJson, "intr", "");
			registerDate = JsonUtils.optString(userJson, "regDate", "");
			sex = JsonUtils.optString(userJson, "sex", "");
			city = JsonUtils.optString(userJson, "city", "");
			province = JsonUtils.optString(userJson, "province", "");
			birthday = JsonUtils.optString(userJson, "birthday", "");
		}
	}

	public String getVip() {
		return vip;
	}

	public String getIntro() {
		return intro;
	}

	public String getSex() {
		return sex;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getBirthday() {
		return birthday;
	}
}
