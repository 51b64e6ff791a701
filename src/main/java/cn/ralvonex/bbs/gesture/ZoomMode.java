package cn.ralvonex.bbs.gesture;

/**
 * 手势事件类型。
 * 
 * 
 */
public enum ZoomMode {

	/**
	 * 平移。
	 */
	PAN,

	/**
	 * 缩放。
	 */
	ZOOM

}
