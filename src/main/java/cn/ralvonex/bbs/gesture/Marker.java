package cn.ralvonex.bbs.gesture;

/**
 * 标记接口。
 * 
 *
 */
public interface Marker {
}
