/*
 * Callback that receives a selected key and value as two strings.
 */
package cn.ralvonex.bbs.photo;

public interface PairCallback {
    void onPairSelected(String key,String value);
}
