/*
 * Receives response lines with zero-based indexes, then the delivered count.
 */
package cn.ralvonex.net;

import org.json.JSONException;

public interface LineCallback {
    int onLine(String line, int lineNumber) throws JSONException;

    void onFinish(int total);
}
