package cn.ralvonex.event;

/**
 * 计数所用的标识
 * 
 */
public interface Marker {
}
