/*
 * Login account data that is read from and written to JSON through parseJson and toJson, with
 * several keys accepted under two names when reading. Both constructors stamp createDate with the
 * current time, and neither JSON method touches that field.
 */
package cn.ralvonex.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示用户的账号信息
 */
public final class UserAccount extends BaseEntity implements JsonConvertible, Serializable {
	/**
	 * Only userId, key, userName, password, cookie and a non-empty nickName are written by toJson;
	 * status and createDate are not.
	 */
	private int userId;
	private String key;
	private String userName;
	private String password;
	private String cookie;
	private int status = 0;
	private Date createDate;
	private String nickName;

	/**
	 * 构造函数
	 */
	public UserAccount() {
		createDate = new Date();
	}

	/**
	 * 构造函数
	 * 
	 * @param json
	 *            表示JSONObject
	 * @throws JSONException
	 *             异常
	 */
	public UserAccount(JSONObject json) throws JSONException {
		parseJson(json);
		// createDate is set after parsing, so it reflects construction time whatever the JSON
		// held.
		createDate = new Date();
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String uname) {
		userName = uname;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// userName is the only required key. The others are optional and, when absent, keep
		// whatever value the field already held.
		userName = json.getString("userName");
		if (json.has("password")) {
			password = json.getString("password");
		}
		// userId is preferred over loginId, key over loginKey and cookie over loginIp, e.g.
		// {"loginId":3} sets userId to 3.
		if (json.has("userId")) {
			this.userId = json.getInt("userId");
		} else if (json.has("loginId")) {
			this.userId = json.getInt("loginId");
		}
		if (json.has("key")) {
			this.key = json.getString("key");
		} else if (json.has("loginKey")) {
			this.key = json.getString("loginKey");
		}
		if (json.has("cookie")) {
			this.cookie = json.getString("cookie");
		} else if (json.has("loginIp")) {
			this.cookie = json.getString("loginIp");
		}
		if (json.has("nickName")) {
			nickName = json.getString("nickName");
		}
	}

	public String getKey() {
		return key;
	}

	public void setPassword(String s) {
		password = s;
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		// Writes the first-choice key names, so the output parses back through the first branches
		// of parseJson.
		json.put("userId", this.userId);
		json.put("key", this.key);
		json.put("userName", this.userName);
		json.put("password", this.password);
		json.put("cookie", this.cookie);
		if (nickName != null && nickName.length() > 0) {
			json.put("nickName", nickName);
		}
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getNickName() {
		return nickName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	@Override
	public String toString() {
		// Returns the user name, which is null if it was never set.
		return userName;
	}
}
