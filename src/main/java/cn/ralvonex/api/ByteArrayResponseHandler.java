/*
 * Reads a whole HTTP response body into a byte array for Apache HttpClient.
 */
package cn.ralvonex.api;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class ByteArrayResponseHandler implements ResponseHandler {

    public final Object handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        int statusCode = response.getStatusLine().getStatusCode();
        byte[] ret = null;
        // Any status other than 200, or a missing entity, returns null instead of throwing.
        if (statusCode == 200 && entity != null) {
            ret = EntityUtils.toByteArray(entity);
        }
        return ret;
    }
}
