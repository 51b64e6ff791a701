/*
 * Sends HTTP GET and form POST requests and turns each response into a download status, text or
 * bytes. Every public method builds its request the same way. It optionally rewrites the URL to a
 * CDN host while carrying the original host in X-Online-Host, applies ServerConfig headers and
 * caller headers, then executes on a fresh DefaultHttpClient with a response handler whose result
 * is cast to the return type. The only shared state is the static retryHandler, which is attached
 * to every client. Failures are printed and turned into -1 or null, and each client's connection
 * manager is shut down in finally.
 */
package cn.ralvonex.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.util.UserAgent;

/**
 * HttpClient下载的工具类。
 *
 */
public final class HttpClientUtils {

    /**
     * 重试机制
     */
    private static HttpRequestRetryHandler retryHandler = new RequestRetryHandler();

    /**
     * 下载文件并返回处理结果
     * 
     * @param context Context
     * @param fileName 文件名称
     * @param url 下载地址
     * @param cdnHost CDN Host
     * @param headers 请求头
     * @return 处理结果，失败返回-1
     */
    public static int fetchStatus(Context context, String fileName, String url, String cdnHost,
            Map headers) {
        // Each call builds its own client and shuts it down, so no connection is reused between
        // downloads. Returns the value FileDownloadHandler produces, or -1 on any exception.
        DefaultHttpClient client = null;
        // The trim runs before the try, so a null url throws NullPointerException to the caller
        // instead of returning -1; surrounding spaces are removed before the URL is parsed.
        url = url.trim();
        try {
            HttpGet request;
            if (!TextUtils.isEmpty(cdnHost)) {
                URL oldUrl = new URL(url);
                String newUrl = "http://" + cdnHost + oldUrl.getFile();
                request = new HttpGet(newUrl);
                request.setHeader("X-Online-Host", oldUrl.getHost());
            } else {
                request = new HttpGet(url);
            }
            // Server headers are set first and caller headers after; setHeader replaces an
            // existing header of the same name, so a caller header overrides a ServerConfig header
            // with that name.
            Map serverHeads = ServerConfig.getHeaders(context);
            if (null != serverHeads) {
                Set keys = serverHeads.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    // Keys and values are cast to String; a non-String entry throws
                    // ClassCastException, which the generic Exception branch turns into -1.
                    String key = (String)it.next();
                    String value = (String)serverHeads.get(key);
                    request.setHeader(key, value);
                }
            }

            if (headers != null && headers.size() > 0) {
                Set keySet = headers.keySet();
                for (Iterator i = keySet.iterator(); i.hasNext();) {
                    String key = (String)i.next();
                    request.setHeader(key, (String)headers.get(key));
                }
            }

            // The handler receives fileName and produces the Integer this method returns; a null
            // result would throw NullPointerException at intValue and also end as -1.
            FileDownloadHandler fileDownloadStatusHandler =
                    new FileDownloadHandler(fileName);
            client = createClient();
            // Removes the default proxy route parameter from the new client's parameters before
            // the request executes.
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            Integer result = (Integer)client.execute(request, fileDownloadStatusHandler);
            return result.intValue();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // client is still null when the failure comes before createClient, such as a malformed
            // URL, so there is nothing to shut down.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 获取文本
     * 
     * @param context Context
     * @param url URL
     * @param cdnHost CDN Host
     * @param cookies Cookie请求头
     * @return text
     */
    public static String fetchText(Context context, String url, String cdnHost, String cookies) {
        // Builds the same optionally CDN-rewritten GET as fetchStatus, but without trimming the
        // URL and without a caller header map; the only extra header is Cookie. Returns the
        // handler's String, or null on any exception.
        DefaultHttpClient client = null;
        String result = null;
        StringResponseHandler responseHandler = new StringResponseHandler();
        try {
            HttpGet request;
            if (!TextUtils.isEmpty(cdnHost)) {
                URL oldUrl = new URL(url);
                String newUrl = "http://" + cdnHost + oldUrl.getFile();
                request = new HttpGet(newUrl);
                request.setHeader("X-Online-Host", oldUrl.getHost());
            } else {
                request = new HttpGet(url);
            }

            Map serverHeads = ServerConfig.getHeaders(context);
            if (null != serverHeads) {
                Set keys = serverHeads.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)serverHeads.get(key);
                    request.setHeader(key, value);
                }
            }
            // Cookie is set after the server headers, so a non-null cookies string replaces any
            // Cookie header that ServerConfig supplied; null leaves the server value in place.
            if (cookies != null) {
                request.setHeader("Cookie", cookies);
            }

            client = createClient();
            // Unlike fetchStatus and fetchBytes, the default proxy parameter is left as
            // createClient set it.
            result = (String)client.execute(request, responseHandler);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * 发送Form数据，获取文本返回
     * 
     * @param context Context
     * @param url url
     * @param cdnHost cdnHost
     * @param headers Headers
     * @param nameValue 参数
     * @return Text
     */
    public static String postForm(Context context, String url, String cdnHost, Map headers,
            Map nameValue) {
        // Posts nameValue as a UTF-8 url-encoded form and returns the response text, or null on
        // failure. Caller headers are applied before server headers here, the reverse of the GET
        // methods, so a ServerConfig header wins over a caller header with the same name.
        DefaultHttpClient client = null;
        String result = null;
        try {
            HttpPost request;
            if (!TextUtils.isEmpty(cdnHost)) {
                URL oldUrl = new URL(url);
                String newUrl = "http://" + cdnHost + oldUrl.getFile();
                request = new HttpPost(newUrl);
                request.setHeader("X-Online-Host", oldUrl.getHost());
            } else {
                request = new HttpPost(url);
            }

            if (headers != null && headers.size() > 0) {
                Set keySet = headers.keySet();
                for (Iterator i = keySet.iterator(); i.hasNext();) {
                    String key = (String)i.next();
                    request.setHeader(key, (String)headers.get(key));
                }
            }
            List<BasicNameValuePair> qparams = new ArrayList<BasicNameValuePair>();
            Map serverHeads = ServerConfig.getHeaders(context);
            if (null != serverHeads) {
                Set keys = serverHeads.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)serverHeads.get(key);
                    request.setHeader(key, value);
                }
            }
            // Each map entry becomes one form field, in the key set's iteration order, and values
            // must be Strings; a map holding page to "2" and q to "a b" yields fields page=2 and
            // q=a+b.
            if (nameValue != null) {
                Set keySet = nameValue.keySet();
                String key;
                for (Iterator i = keySet.iterator(); i.hasNext();) {
                    key = (String)i.next();
                    qparams.add(new BasicNameValuePair(key, (String)nameValue.get(key)));
                }
            }

            // With no fields the POST carries no entity and so no body. If UTF-8 were unsupported,
            // the exception is only printed and the request still goes out without a body.
            if (qparams.size() > 0) {
                try {
                    request.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            StringResponseHandler responseHandler = new StringResponseHandler();
            responseHandler.setEncoding("UTF-8");
            client = createClient();
            // An HttpPost is always an entity-enclosing request, so retryHandler re-sends it only
            // after NoHttpResponseException, within three executions; other I/O failures end below
            // as null.
            result = (String)client.execute(request, responseHandler);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * 创建新的DefaultHttpClient
     *
     * @return DefaultHttpClient
     */
    private static DefaultHttpClient createClient() {
        // Settings shared by fetchStatus, fetchText, postForm and fetchBytes: HTTP/1.1, the app's
        // user agent, UTF-8 content charset, a 6000 ms connect timeout, a 50000 ms read timeout
        // and a 20 * 1024 = 20480 byte socket buffer.
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, UserAgent.getUserAgent());
        // Disabling expect-continue makes a POST send its body at once instead of first waiting
        // for a 100 Continue reply.
        client.getParams().setParameter("http.protocol.expect-continue", Boolean.FALSE);
        client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        HttpConnectionParams.setSoTimeout(client.getParams(), 50000);
        HttpConnectionParams.setSocketBufferSize(client.getParams(), 20 * 1024);
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 6000);
        // The one static retryHandler serves all clients. It stops once executionCount reaches 3
        // and retries after NoHttpResponseException. It never retries after an SSL handshake
        // failure. Otherwise it retries only requests that are not entity-enclosing, such as the
        // GETs here.
        client.setHttpRequestRetryHandler(retryHandler);

        return client;
    }

    /**
     * 下载文件
     * 
     * @param context Context
     * @param url 下载地址
     * @param cdnHost CDN Host
     * @param headers 请求头
     * @return 数据
     */
    public static byte[] fetchBytes(Context context, String url, String cdnHost, Map headers) {
        // Builds the request like fetchStatus, with the trim outside the try, server-then-caller
        // header order and proxy parameter removal, but returns the body as a byte array; null
        // means failure.
        url = url.trim();
        byte[] result = null;
        DefaultHttpClient client = null;
        try {
            HttpGet request;
            if (!TextUtils.isEmpty(cdnHost)) {
                URL oldUrl = new URL(url);
                String newUrl = "http://" + cdnHost + oldUrl.getFile();
                request = new HttpGet(newUrl);
                request.setHeader("X-Online-Host", oldUrl.getHost());
            } else {
                request = new HttpGet(url);
            }
            Map serverHeads = ServerConfig.getHeaders(context);
            if (null != serverHeads) {
                Set keys = serverHeads.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)serverHeads.get(key);
                    request.setHeader(key, value);
                }
            }

            if (headers != null && headers.size() > 0) {
                Set keySet = headers.keySet();
                for (Iterator i = keySet.iterator(); i.hasNext();) {
                    String key = (String)i.next();
                    request.setHeader(key, (String)headers.get(key));
                }
            }
            ByteArrayResponseHandler responseHandler = new ByteArrayResponseHandler();
            client = createClient();
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            result = (byte[])client.execute(request, responseHandler);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /*
     * POST表单内容，使用较短的超时时间
     * @param context Context
     * @param url URL
     * @param cdnHost CDN Host
     * @param headers Header数据
     * @param nameValue 表单参数
     * @return 内容
     */
    public static String postFormDirect(Context context, String url, String cdnHost, Map headers,
            Map nameValue) {
        // Builds the same form POST as postForm, with caller headers before server headers, but
        // uses an inline client with shorter timeouts: 2000 ms to connect and 8000 ms to read,
        // instead of 6000 and 50000.
        String result;
        DefaultHttpClient client = null;
        try {
            HttpPost request;
            if (!TextUtils.isEmpty(cdnHost)) {
                URL oldUrl = new URL(url);
                String newUrl = "http://" + cdnHost + oldUrl.getFile();
                request = new HttpPost(newUrl);
                request.setHeader("X-Online-Host", oldUrl.getHost());
            } else {
                request = new HttpPost(url);
            }
            if (headers != null && headers.size() > 0) {
                Set keySet = headers.keySet();
                for (Iterator i = keySet.iterator(); i.hasNext();) {
                    String key = (String)i.next();
                    request.setHeader(key, (String)headers.get(key));
                }
            }
            List<BasicNameValuePair> qparams = new ArrayList<BasicNameValuePair>();
            Map serverHeads = ServerConfig.getHeaders(context);
            if (null != serverHeads) {
                Set keys = serverHeads.keySet();
                for (Iterator it = keys.iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    String value = (String)serverHeads.get(key);
                    request.setHeader(key, value);
                }
            }
            if (nameValue != null) {
                Set keySet = nameValue.keySet();
                for (Iterator i = keySet.iterator(); i.hasNext();) {
                    String key = (String)i.next();
                    qparams.add(new BasicNameValuePair(key, (String)nameValue.get(key)));
                }
            }

            if (qparams.size() > 0) {
                try {
                    request.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            StringResponseHandler responseHandler = new StringResponseHandler();
            responseHandler.setEncoding("UTF-8");

            // These settings repeat createClient except for the two timeouts, so changes made in
            // createClient do not reach this method.
            client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, UserAgent.getUserAgent());
            client.getParams().setParameter("http.protocol.expect-continue", Boolean.FALSE);
            client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
            HttpConnectionParams.setSoTimeout(client.getParams(), 8000);
            HttpConnectionParams.setSocketBufferSize(client.getParams(), 20 * 1024);
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 2000);
            client.setHttpRequestRetryHandler(retryHandler);
            // The return inside the try still runs finally first, so the connection manager is
            // shut down before the text reaches the caller.
            result = (String)client.execute(request, responseHandler);
            return result;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HttpClientUtils", url, e);
            return null;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

}
