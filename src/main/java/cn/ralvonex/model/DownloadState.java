/*
 * Download states, each tied to an integer code that getCode exposes and fromCode maps back to the
 * state.
 */
package cn.ralvonex.model;

/**
 * 下载状态
 */
public enum DownloadState {
	NONE(-1), READY(0), DOWNLOADING(1), COMPLETED(2), STOPED(3), FAILED(4), NOEXISTS(5), OVERLOAD(6), ADDERROR(7);
	private final int code;

	private DownloadState(int c) {
		code = c;
	}

	/**
	 * 根据状态码获取下载状态，NONE及未知状态码抛出异常
	 * 
	 * @param c
	 *            状态码
	 * @return DownloadState
	 */
	public static DownloadState fromCode(int c) {
		// Codes are checked one state at a time, e.g. 2 gives COMPLETED, while 9 reaches the
		// IllegalArgumentException, which carries no message.
		if (c == READY.code)
			return READY;
		if (c == DOWNLOADING.code)
			return DOWNLOADING;
		if (c == COMPLETED.code)
			return COMPLETED;
		if (c == STOPED.code)
			return STOPED;
		if (c == FAILED.code)
			return FAILED;
		if (c == NOEXISTS.code)
			return NOEXISTS;
		if (c == OVERLOAD.code)
			return OVERLOAD;
		if (c == ADDERROR.code)
			return ADDERROR;
		throw new IllegalArgumentException();
	}

	/**
	 * 获取状态码
	 * 
	 * @return int
	 */
	public int getCode() {
		return code;
	}
}
