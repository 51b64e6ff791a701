/*
 * Three callbacks, each delivering a different result shape: one string, two strings, or a
 * NoteReply.
 */
package cn.ralvonex.bbs.gesture;

import cn.ralvonex.model.NoteReply;

/**
 * 数据类型监听器。用于选择完成后返回给调用者相应类型数据。
 * 
 * 
 */
public interface DataListener {

	void onString(String string);

	void onStringPair(String first, String second);

	void onData(NoteReply note);
}
