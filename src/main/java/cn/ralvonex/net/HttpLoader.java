/*
 * Fetches a URL and hands its body to a LineCallback one UTF-8 line at a time, optionally through
 * a proxy host from AppSession and with extra headers from ServerConfig. The result is the
 * callback's last return value, 1 for an empty body, 20000 when the owner is cancelled, or 10000
 * for any other failure. The connection is disconnected in every case.
 */
package cn.ralvonex.net;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvonex.async.Cancelable;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.app.ServerConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public final class HttpLoader {

    /**
     * Timeouts in milliseconds: 8 seconds to connect and 60 seconds for each read.
     */
    private static int connectTimeout = 8000;
    private static int readTimeout = 60000;

    public static int loadLines(Context context, Cancelable owner, String url, LineCallback callback) {
        HttpURLConnection connection = null;
        try {
            String proxyHost = AppSession.getProxyHost(context);
            if (!TextUtils.isEmpty(proxyHost)) {
                // Route through the proxy host and pass the real host in X-Online-Host
                URL realUrl = new URL(url);
                String serverPath = "http://" + proxyHost + realUrl.getFile();
                connection = (HttpURLConnection) new URL(serverPath).openConnection();
                connection.setRequestProperty("X-Online-Host", realUrl.getHost());
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
            }
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setUseCaches(false);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // ServerConfig headers are applied last, so a key they share with the earlier
            // properties replaces that value.
            Map<String, String> header = ServerConfig.getHeaders(context);
            if (header != null) {
                Set<String> keySet = header.keySet();
                for (String key : keySet) {
                    connection.setRequestProperty(key, header.get(key));
                }
            }
            // lineNumber is the zero-based index given to onLine and ends as the count given to
            // onFinish.
            int lineNumber = 0;
            int ret = 1;
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line = null;
            while ((line = in.readLine()) != null) {
                // Cancellation is checked before each line, so a cancelled owner stops delivery,
                // but onFinish still runs with the lines delivered so far.
                if (owner.isCancelled()) {
                    ret = 20000;
                    break;
                } else {
                    ret = callback.onLine(line, lineNumber++);
                }
            }
            // The second check catches a cancel that happens during the last callback or after the
            // final read.
            if (owner.isCancelled()) {
                ret = 20000;
            }
            // onFinish is skipped when reading or onLine throws, because control jumps to the
            // catch.
            callback.onFinish(lineNumber);
            in.close();
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (owner.isCancelled()) {
                return 20000;
            }
            return 10000;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
