package cn.ralvonex.bbs.gesture;

/**
 * 手势事件类型。
 * 
 * 
 */
public enum TouchMode {

	/**
	 * 平移。
	 */
	PAN,

	/**
	 * 缩放。
	 */
	ZOOM

}
