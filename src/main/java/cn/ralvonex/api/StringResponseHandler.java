/*
 * Reads a 200 response body into a String for Apache HttpClient, returning null for any other
 * status or a missing entity.
 */
package cn.ralvonex.api;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class StringResponseHandler implements ResponseHandler {

    private String encoding;

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

	@Override
	public final Object handleResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		int statusCode = response.getStatusLine().getStatusCode();
		String content = null;
		if (statusCode == 200 && entity != null) {
		    // With no encoding set the body is decoded as GBK, so setEncoding must be called
		    // before the response is handled to use another charset.
		    if (encoding == null) {
		        content = EntityUtils.toString(entity, "GBK");
		    } else {
		    content = EntityUtils.toString(entity, encoding);
		    }
		}
		return content;
	}
}
