/*
 * Uploads one image file to the server's photo URL as a multipart POST and turns the reply into a
 * ResultCode. uploadPhoto checks the network, gets the URL from ServerConfig and calls
 * postMultipart. postMultipart adds the query parameters, including an MD5 check key, then streams
 * the form header, the file bytes and the closing boundary, and returns the response text, or null
 * on failure. parseResponse takes the JSON between <body> tags, and uploadPhoto reads
 * data.photo[0].bigurl from it as the result data.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;
import android.util.Log;

import cn.ralvonex.app.AppSession;
import cn.ralvonex.app.ServerConfig;
import cn.ralvonex.model.CodedPayload;
import cn.ralvonex.model.ResultCode;
import cn.ralvonex.net.Md5Util;
import cn.ralvonex.util.UiUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoUploader {

    /**
     * Two minutes, that is 120000 ms; the read timeout below uses the same value, and both are
     * passed to every upload.
     */
    private static int connectTimeout = 2 * 60 * 1000;
    private static int readTimeout = 2 * 60 * 1000;
    public static ResultCode networkErrorResult = new ResultCode(10006);

    /**
     * Null or empty text gives code 10000. Text without a <body> element becomes "", which fails
     * JSON parsing and gives 10002. Parsed JSON gives code 0 with the object as payload.
     */
    private static CodedPayload parseResponse(String xml) {
        CodedPayload codedData = new CodedPayload();
        if (xml == null || xml.length() <= 0) {
            codedData.setCode(10000);
        } else {
            String regEx = "<body>(.*?)</body>";
            Pattern p = Pattern.compile(regEx);
            // Newlines are removed because "." does not match line terminators without DOTALL, so
            // a body split over several lines would otherwise not match.
            xml = xml.replaceAll("\n", "");
            Matcher matcher = p.matcher(xml);
            // Only the first, shortest match is used; "<html><body>{\"a\":1}</body></html>" yields
            // {"a":1}.
            if (matcher.find()) {
                xml = matcher.group(1);
            } else {
                xml = "";
            }
            try {
                JSONObject json = new JSONObject(xml);
                codedData.setCode(0);
                codedData.setPayload(json);
            } catch (JSONException e) {
                codedData.setCode(10002);
                e.printStackTrace();
            }

        }
        return codedData;
    }

    /**
     * Results map as follows: no network gives ERROR_10005, an empty or failed response gives
     * ERROR_10000, unparsable JSON or a missing payload gives ERROR_10002, and otherwise a new
     * ResultCode whose data is the big image URL.
     */
    public static ResultCode uploadPhoto(Context context, File file, int user) {
        ResultCode codedResult = null;
        if (!UiUtils.isNetworkAvailable(context)) {
            codedResult = ResultCode.ERROR_10005;
        } else {
            ServerConfig serverConfig = ServerConfig.getInstance(context);
            String url = serverConfig.getPhotoUrl();
            AppSession.init(context);
            String result = postMultipart(url, file, connectTimeout, readTimeout, user);
            CodedPayload codedData = parseResponse(result);

            if (codedData.getCode() == 10000) {
                codedResult = ResultCode.ERROR_10000;
            } else {
                if (codedData.getCode() == 10002 || codedData.getPayload() == null) {
                    codedResult = ResultCode.ERROR_10002;
                } else if (codedData.getCode() == 10003) {
                    codedResult = ResultCode.ERROR_10003;
                } else {
                    JSONObject json = codedData.getPayload();
                    try {
                        codedResult = new ResultCode();
                        // Expects {"data":{"photo":[{"bigurl":"..."}]}}; a missing key or an empty
                        // photo array throws JSONException and the result becomes ERROR_10002.
                        JSONObject jsonData = json.getJSONObject("data");
                        JSONArray array = jsonData.getJSONArray("photo");
                        JSONObject jsonbigObj = array.getJSONObject(0);
                        String bigUrl = jsonbigObj.getString("bigurl");
                        codedResult.setData((Object) bigUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        codedResult = ResultCode.ERROR_10002;
                    }

                }
            }
        }
        return codedResult;

    }

    /**
     * Returns the whole response body as a string, or null if anything fails, including an HTTP
     * error status, because getInputStream then throws.
     */
    private static String postMultipart(String actionUrl, File uploadFile, int connTimeout, int readTimeout,
            int user) {
        HttpURLConnection con = null;
        String CHARSET = "UTF-8";
        String BOUNDARY = "----------------------7da2137580612"; // 数据分隔线
        String MULTIPART_FORM_DATA = "multipart/form-data";
        String TWOHYPHENS = "--";// 分隔符
        String LINEND = "\r\n";// 结束符
        // 文件参数名
        String FILEPARAM = "userfile";
        String RET_STR;
        // The closing delimiter is CRLF, "--", the boundary, "--", then two CRLFs; its byte length
        // is part of the Content-Length sum.
        byte[] end_data = (LINEND + TWOHYPHENS + BOUNDARY + TWOHYPHENS + LINEND + LINEND)
                .getBytes(); // 数据结束标志

        // Builds two parts: a text field "app" with the value "bbs", and the header of the file
        // field "userfile" with the fixed filename upload_android.jpg. The blank line at the end
        // lets the raw file bytes follow directly.
        StringBuffer sb = new StringBuffer();
        String APPPARAM = "bbs";
        sb.append(TWOHYPHENS).append(BOUNDARY).append(LINEND);
        sb.append("Content-Disposition: form-data;name=\"app\"");
        sb.append(LINEND);
        sb.append(LINEND);
        sb.append(APPPARAM); // 应用名称
        sb.append(LINEND);
        sb.append(TWOHYPHENS).append(BOUNDARY).append(LINEND);
        sb.append("Content-Disposition: form-data;name=\"" + FILEPARAM + "\";");
        sb.append(" filename=\"upload_android.jpg\"").append(LINEND);
        sb.append("Content-Type: " + "application/octet-stream");
        sb.append(LINEND);
        sb.append(LINEND);
        byte[] form_data = sb.toString().getBytes();

        String mobileParam = "mobile";

        // 计算校验key
        String selfKey = "mobile@site.example"; // 密钥
        // The check key is the MD5 hex of "mobile", the user id and a constant suffix; for user 42
        // the hashed text starts with "mobile42". The parameters are added with '&', so the URL
        // from getPhotoUrl must already carry a query string.
        String str = mobileParam + user + selfKey;
        byte[] bt = str.getBytes();
        actionUrl = new StringBuilder(actionUrl).append("&serverapp=").append(mobileParam)
                .append("&idWriter=").append(user)
                .append("&key=").append(Md5Util.md5Hex(bt)).toString();

        DataOutputStream out = null;
        InputStream in = null;
        try {
            // The file size in bytes is narrowed to int for the Content-Length sum.
            int fileLength = (int) uploadFile.length(); // 文件大小

            // 初始化URL

            URL url = new URL(actionUrl);
            con = (HttpURLConnection) url.openConnection();

            con.setDoInput(true); // 允许输入
            con.setDoOutput(true); // 允许输出
            con.setUseCaches(false); // 不使用Cache
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", CHARSET);
            con.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);

            // The declared length is the header bytes plus the file bytes plus the trailer bytes;
            // a 10,000-byte file adds exactly 10,000 to the two fixed lengths, so it must match
            // what is written below.
            con.setRequestProperty("Content-Length", String.valueOf((form_data.length
                    + fileLength + end_data.length)));
            con.setConnectTimeout(connTimeout);
            con.setReadTimeout(readTimeout);
            String.valueOf(fileLength / 1024);

            out = new DataOutputStream(con.getOutputStream());

            out.write(form_data);
            in = new FileInputStream(uploadFile);
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            // Copies the file in 1 KB chunks until read returns -1.
            while ((bytes = in.read(bufferOut, 0, bufferOut.length)) != -1) {
                out.write(bufferOut, 0, bytes);
            }
            in.close();

            out.write(end_data);
            out.flush();
            out.close();

            // 读取返回数据
            InputStreamReader dis = new InputStreamReader(con.getInputStream(), "UTF-8");
            StringBuffer sbLines = new StringBuffer();
            int ch;
            // Reads one UTF-8-decoded char at a time until the end of the stream.
            while ((ch = dis.read()) != -1) {
                sbLines.append((char) ch);
            }
            RET_STR = sbLines.toString();
            dis.close();
            return RET_STR;
        } catch (Exception e) {
            // Logs and falls through to return null, which parseResponse turns into code 10000.
            Log.e("ClientRecvObject", e.getMessage(), e);
        } finally {
            // Closing again after a normal close does no harm; on an exception these are the only
            // closes that run. disconnect then releases the connection.
            if (in != null) {
                try { in.close(); } catch (Exception ignored) { }
            }
            if (out != null) {
                try { out.close(); } catch (Exception ignored) { }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }

}
