/*
 * Downloads one image url into a given file path through HttpClientUtils.fetchStatus and reports
 * the outcome as an int code. A file that already exists at the path counts as downloaded, so no
 * fetch is made. A file left by a failed fetch is removed so that this check stays meaningful.
 */
package cn.ralvonex.util;

import android.content.Context;
import android.util.Log;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.api.HttpClientUtils;

import org.apache.http.HttpStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ImageUtils {
    /**
     * Codes returned by downloadImage: OK on status 200 or an existing file, NOT_FOUND on 404,
     * FAILED on any other status, ERROR on a url with no '.' or on any exception.
     */
    public static int RESULT_UNKNOWN = -100;
    public static int RESULT_NOT_FOUND = -1;
    public static int RESULT_FAILED = 0;
    public static int RESULT_OK = 1;
    public static int RESULT_ERROR = -2;
    private static int CONNECT_TIMEOUT = 5000;
    private static int READ_TIMEOUT = 20000;

    public static int downloadImage(Context appContext, String url, String filePath) {
        int ret = RESULT_ERROR;
        File createdFile = null;
        try {
            // Only the presence of a '.' is checked, and a url with none returns RESULT_ERROR
            // before any file is touched.
            int fileNamePos = url.lastIndexOf('.');
            if (fileNamePos < 0) {
                return RESULT_ERROR;
            }

            File outFile = new File(filePath);
            if (outFile.exists()) {
                return RESULT_OK;
            }

            // The empty file is made before the fetch. Every non-200 status or exception deletes it so
            // that the exists() check above does not treat a failed fetch as cached.
            outFile.createNewFile();
            // createdFile stays null until this call has made the file, so the catch block deletes
            // only a file this call created, never one found by the exists() check.
            createdFile = outFile;

            // A user-agent header is added only when one is available, while the Referer is always
            // sent.
            String userAgent = UserAgent.getUserAgent();
            Map<String, String> customHeader = new HashMap<String, String>();
            if (userAgent != null) {
                customHeader.put("user-agent", userAgent);
            }
            customHeader.put("Referer", "http://khd.3g.sampleforum.example");

            // The proxy host is looked up only when a context is given.
            String proxyHost = null;
            if (appContext != null) {
                proxyHost = AppSession.getProxyHost(appContext);
            }
            // fetchStatus gets filePath along with the url, proxy host and headers, and the HTTP
            // status it returns picks the result code.
            int statusCode = HttpClientUtils.fetchStatus(appContext, filePath, url, proxyHost, customHeader);
            if (statusCode == HttpStatus.SC_OK) {
                ret = RESULT_OK;
            } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                outFile.delete();
                ret = RESULT_NOT_FOUND;
            } else {
                outFile.delete();
                ret = RESULT_FAILED;
            }
        } catch (Exception e) {
            // Any exception, including one from createNewFile, ends as RESULT_ERROR once the file
            // made by this call is removed.
            e.printStackTrace();
            Log.e("ImageUtils", e.getMessage(), e);
            if (createdFile != null) {
                createdFile.delete();
            }
            ret = RESULT_ERROR;
        }
        return ret;
    }
}
