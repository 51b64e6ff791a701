/*
 * Saves a 200 response body to the path given at construction and returns the status code.
 */
package cn.ralvonex.api;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

final class FileDownloadHandler implements ResponseHandler {

    private String filePath;

    public FileDownloadHandler(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public Object handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        int statusCode = response.getStatusLine().getStatusCode();
        // The file is opened, and so created or truncated, only for status 200 with an entity; any
        // other status leaves it untouched.
        if (statusCode == 200 && entity != null) {
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                entity.writeTo(fos);
            } finally {
                // Closed in finally so a failing write still releases the file, while the
                // IOException still propagates.
                fos.close();
            }
        }
        // Returned as a boxed Integer for every status, so callers must check it for 200.
        return statusCode;
    }

}
