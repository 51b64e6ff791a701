/*
 * Handles a contentLzhAsy page line by line like ForumContentHandler, but fits the header's page
 * index to the page count the reply reports.
 */
package cn.ralvonex.api;

import org.json.JSONException;

import cn.ralvonex.event.ResultListener;
import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.model.NoteReply;
import cn.ralvonex.net.LineCallback;

final class ForumContentLzhHandler implements LineCallback {
    final int pageNo;
    final ResultListener listener;

    ForumContentLzhHandler(int pageNo, ResultListener listener) {
        this.pageNo = pageNo;
        this.listener = listener;
    }

    @Override
    public final int onLine(String line, int lineNo) throws JSONException {
        int ret = 0;
        if (lineNo == 0) {
            NoteDetail2 nd = new NoteDetail2();
            int i = nd.parseResponse(line);
            if (i != 1) {
                ret = i;
            } else {
                int pageCount = nd.getPageCount();
                // A request past the last page is clamped; for example, pageNo 5 with pageCount 3
                // gives index 3, and the client page count and index copy these values.
                int index = pageNo > pageCount ? pageCount : pageNo;
                nd.setPageIndex(index);
                nd.setClientPageCount(pageCount);
                nd.setClientPageIndex(nd.getPageIndex());
                listener.handleItem(nd);
            }
        } else {
            NoteReply reply = new NoteReply();
            // Replies are still tagged with the requested pageNo, not the clamped index.
            reply.readFromJsonString(pageNo, line);
            listener.handleItem(reply);
        }
        return ret;
    }

    @Override
    public final void onFinish(int code) {
        listener.handleCode(code);
    }
}
