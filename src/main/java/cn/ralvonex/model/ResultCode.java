/*
 * Outcome value pairing a success flag with a numeric code, plus a message and a data payload that
 * can be set afterwards.
 */
package cn.ralvonex.model;

/**
 * 结果码
 */
public final class ResultCode {

	/**
	 * These are shared instances, so a message or data set on one of them is seen by every holder
	 * of it.
	 */
	public static final ResultCode SUCCESS = new ResultCode(0);
	public static ResultCode ERROR_10000 = new ResultCode(10000);
	public static ResultCode ERROR_10003 = new ResultCode(10003);
	public static ResultCode ERROR_10002 = new ResultCode(10002);
	public static ResultCode ERROR_10005 = new ResultCode(10005);

	private final boolean success;
	private final int code;
	private String message;
	private Object data;

	/**
	 * 构造函数
	 */
	public ResultCode() {
		success = true;
		code = 0;
	}

	/**
	 * 构造函数
	 * 
	 * @param result
	 *            boolean
	 * @param c
	 *            int
	 */
	public ResultCode(boolean result, int c) {
		// Here success and code are set independently, so a nonzero code can still report success.
		success = result;
		code = c;
	}

	/**
	 * 构造函数
	 * 
	 * @param c
	 *            int
	 */
	public ResultCode(int c) {
		// success is derived from the code: only 0 counts as success, e.g. 10003 gives false.
		success = (c == 0);
		code = c;
	}

	public void setData(Object source) {
		data = source;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
