/*
 * Receives parsed results, either as a code id or as one Displayable item.
 */
package cn.ralvonex.event;

import cn.ralvonex.model.Displayable;

/**
 * 对解析后的结果进行回调
 * 
 */
public interface ResultListener {
    void handleCode(int id);

    void handleItem(Displayable item);

}
