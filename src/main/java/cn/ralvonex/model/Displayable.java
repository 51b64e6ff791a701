package cn.ralvonex.model;

/**
 * 列表上可显示的对象
 * 
 */
public interface Displayable {
}
