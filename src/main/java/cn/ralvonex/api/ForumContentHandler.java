package cn.ralvonex.api;

import org.json.JSONException;

import cn.ralvonex.event.ResultListener;
import cn.ralvonex.model.NoteDetail2;
import cn.ralvonex.model.NoteReply;
import cn.ralvonex.net.LineCallback;

final class ForumContentHandler implements LineCallback {
    final int pageNo;
    final ResultListener listener;

    ForumContentHandler(int pageNo, ResultListener listener) {
        this.pageNo = pageNo;
        this.listener = listener;
    }

    @Override
    public final int onLine(String line, int lineNo) throws JSONException {
        int ret = 0;
        if (lineNo == 0) {
            NoteDetail2 nd = new NoteDetail2();
            int i = nd.parseResponse(line);
            // A header result other than 1 is returned to the loader and the header is not
            // delivered. Otherwise 0 is returned.
            if (i != 1) {
                ret = i;
            } else {
                nd.setPageIndex(pageNo);
                listener.handleItem(nd);
            }
        } else {
            NoteReply reply = new NoteReply();
            // Replies are tagged with the requested page.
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
