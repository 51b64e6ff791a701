/*
 * Maps client kinds to integer codes, CLIENT 0 and WEB 1. fromCode reverses the mapping and throws
 * IllegalArgumentException for any other code.
 */
package cn.ralvonex.setting;

/** 
 * @description:标识客户端类型
 */
public enum ClientType {
	CLIENT(0), WEB(1);
	
	private final int code;
	
	ClientType(int i) {
		code = i;
	}
	
	public static ClientType fromCode(int type) {
		if (type == CLIENT.getCode()) {
			return CLIENT;
		}
		else if (type == WEB.getCode()) {
			return WEB;
		}
		else {
			throw new IllegalArgumentException("type is error");
		}
	}
	
	public final int getCode() {
		return this.code;
	}
}
