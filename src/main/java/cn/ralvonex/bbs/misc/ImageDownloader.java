/*
 * Fetches a numbered image from a URL built from a string-resource template, saves it to a given
 * path and reports an ImageUtils result code. downloadToCache streams over HttpURLConnection into
 * the picture cache file and then renames that file to the destination. downloadBytesTo gets the
 * whole body through HttpClientUtils and writes it straight to the destination. The shared
 * preferLocal flag decides which of the two paths a call tries first, and it persists across calls
 * and threads.
 */
package cn.ralvonex.bbs.misc;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvonex.api.HttpClientUtils;
import cn.ralvonex.app.AppSession;
import cn.ralvonex.bbs.R;
import cn.ralvonex.net.Md5Util;
import cn.ralvonex.util.ImageUtils;
import cn.ralvonex.util.PicturePathUtils;
import cn.ralvonex.util.UserAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/*
 * 图片下载工具类。支持两种下载方式，当前方式失败时自动切换到另一种方式。
 */
public final class ImageDownloader {
	private static final AtomicReference reservedRef = new AtomicReference(null);
	private static final AtomicReference templateRef = new AtomicReference(null);
	/**
	 * Timeouts in milliseconds, applied only to the HttpURLConnection path in downloadFile.
	 */
	private static int connectTimeout = 5000;
	private static int readTimeout = 20000;
	/**
	 * True means try the cache path first; downloadImage flips it whenever the preferred path
	 * gives up, so the next call starts with the other path.
	 */
	private static final AtomicReference preferLocal = new AtomicReference(true);

	/*
	 * 下载编号为picId的图片，保存到dest（包含文件名字），返回ImageUtils中定义的结果代码。
	 */
	public static int downloadImage(final Context context, final int picId, final String dest) {
		try {
			String urlTemplate = (String) templateRef.get();
			if (urlTemplate == null) {
				// Double-checked loading: the template is read from resources once, under a lock
				// on templateRef, and later calls use the stored value without locking.
				synchronized (templateRef) {
					urlTemplate = (String) templateRef.get();
					if (urlTemplate == null) {
						urlTemplate = context.getString(R.string.weserver_download_url_template);
						templateRef.set(urlTemplate);
					}
				}
			}
			final File f = new File(dest);
			final String url = String.format(urlTemplate, picId);
			final Map<String, String> headers = new HashMap<String, String>();
			headers.put("user-agent", UserAgent.getUserAgent());
			headers.put("Referer", "http://client.example");
			String host = null;
			// A non-empty proxy host makes downloadFile connect to host:80 and send X-Online-Host;
			// with no context the host stays null and requests go direct.
			if (context != null) host = AppSession.getProxyHost(context);
			int result = ImageUtils.RESULT_UNKNOWN;
			// Cache path first. Only RESULT_UNKNOWN (downloadFile returned null, i.e. no 200 with
			// a positive length) counts as giving up, and it flips the flag and tries the byte
			// path at once. NOT_FOUND, ERROR and FAILED are returned as they are.
			if (((Boolean) preferLocal.get()).booleanValue()) {
				result = downloadToCache(context, f, picId, url, host, headers);
				if (result == ImageUtils.RESULT_UNKNOWN) {
					preferLocal.set(false);
					result = downloadBytesTo(context, dest, url, host, headers);
				}
			} else {
				// Byte path first. Only RESULT_FAILED (null or empty body) switches back to the
				// cache path, and an UNKNOWN from that retry is reported as FAILED, so no branch
				// ever returns UNKNOWN.
				result = downloadBytesTo(context, dest, url, host, headers);
				if (result == ImageUtils.RESULT_FAILED) {
					preferLocal.set(true);
					result = downloadToCache(context, f, picId, url, host, headers);
					if (result == ImageUtils.RESULT_UNKNOWN) result = ImageUtils.RESULT_FAILED;
				}
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ImageUtils.RESULT_ERROR;
	}

	private static int downloadToCache(final Context context, final File f, final int picId, final String url, final String host, final Map<String, String> headers) {
		final String filename = PicturePathUtils.getCachedPicturePath(context, picId);
		// Sentinel strings map to result codes. Any other value is an MD5 hex digest, which means
		// the body was saved at the cache path and still has to be moved to the destination.
		final String md5 = downloadFile(filename, url, host, headers);
		if (md5 != null) {
			if (md5.equals("DOWNLOADNOFOUND")) return ImageUtils.RESULT_NOT_FOUND;
			else if (md5.equals("DOWNLOADOK")) return ImageUtils.RESULT_OK;
			else if (md5.equals("DOWNLOADEXCEPTION")) return ImageUtils.RESULT_ERROR;
			// 内容为此MD5值时视为图片不存在
			else if (md5.equalsIgnoreCase("0e7b263dc0ace56dbc307fd4e69eb370")) return ImageUtils.RESULT_NOT_FOUND;
			else {
				File imageFile = new File(filename);
				if (imageFile.exists()) {
					// A failed rename is reported as FAILED, and the downloaded file stays at the
					// cache path.
					if (!imageFile.renameTo(f)) return ImageUtils.RESULT_FAILED;
					return ImageUtils.RESULT_OK;
				} else return ImageUtils.RESULT_FAILED;
			}
		} else return ImageUtils.RESULT_UNKNOWN;
	}

	private static int downloadBytesTo(final Context context, final String filename, final String url, final String host, final Map<String, String> headers) throws IOException {
		final byte[] body = HttpClientUtils.fetchBytes(context, url, host, headers);
		// A null or zero-length body is the only FAILED outcome here, and it is what makes
		// downloadImage fall back to the cache path.
		if ((body == null) || (body.length <= 0)) return ImageUtils.RESULT_FAILED;
		final String md5 = Md5Util.md5Hex(body);
		// If Md5Util returns null the body is still written; only a body matching the fixed digest
		// is skipped and reported as not found.
		if ((md5 == null) || (!md5.equalsIgnoreCase("0e7b263dc0ace56dbc307fd4e69eb370"))) {
			FileOutputStream out = new FileOutputStream(filename);
			try {
				out.write(body, 0, body.length);
			} finally {
				out.close();
			}
			return ImageUtils.RESULT_OK;
		} else return ImageUtils.RESULT_NOT_FOUND;
	}

	/*
	 * 把url指定的文件下载到filename中，返回文件内容的MD5值。响应无效时返回null，无法计算MD5时返回DOWNLOADOK。
	 */
	private static String downloadFile(String filename, String url, String host, Map<String, String> headers) {
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		try {
			int downloadedSize = 0;
			MessageDigest md = null;
			// The authority is the text between the first // and the next slash; with // at index
			// 5 (after http:) leftPos is 7. It is swapped for host:80 everywhere in the URL and
			// sent in X-Online-Host. A URL with no slash after the host makes substring throw,
			// which ends as DOWNLOADEXCEPTION.
			if (!TextUtils.isEmpty(host)) {
				String hostWithPort = String.format("%s:%d", new Object[] { host, Integer.valueOf(80) });
				int leftPos = url.indexOf("//") + 2;
				int rightPos = url.indexOf("/", leftPos);
				String onlineHost = url.substring(leftPos, rightPos);
				String newUrl = url.replace(onlineHost, hostWithPort);
				connection = (HttpURLConnection) new URL(newUrl).openConnection();
				connection.setRequestProperty("X-Online-Host", onlineHost);
			} else connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Connection", "Keep-Alive");
			if ((headers != null) && (headers.size() > 0)) {
				for (String key : headers.keySet()) {
					connection.setRequestProperty(key, headers.get(key));
				}
			}
			connection.setUseCaches(false);
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// The stream is opened before the response code is read; HttpURLConnection throws
			// FileNotFoundException here for a 404, which the catch turns into DOWNLOADNOFOUND.
			inputStream = connection.getInputStream();
			int responseCode = connection.getResponseCode();
			int contentLength = connection.getContentLength();
			// Only a 200 with a declared positive Content-Length is saved; a response with no
			// length (-1) returns null, which the caller reads as UNKNOWN.
			if ((responseCode == HttpURLConnection.HTTP_OK) && (contentLength > 0)) {
				try {
					md = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException ex1) {
					ex1.printStackTrace();
				}
				FileOutputStream out = new FileOutputStream(filename);
				try {
					byte[] b = new byte[1024];
					int n = 0;
					do {
						n = inputStream.read(b);
						if (n > 0) {
							out.write(b, 0, n);
							// The digest receives exactly the bytes written, so the returned hex
							// matches the saved file.
							if (md != null) md.update(b, 0, n);
						}
					} while (n > 0);
				} finally {
					out.close();
				}
				// A flag, not a size: 1 only marks that the file was written.
				downloadedSize = 1;
			}
			inputStream.close();
			if (downloadedSize != 0) {
				if (md == null) return "DOWNLOADOK";
				else return Md5Util.bytesToHex(md.digest());
			} else return null;
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return "DOWNLOADNOFOUND";
		} catch (Exception ex) {
			ex.printStackTrace();
			return "DOWNLOADEXCEPTION";
		} finally {
			// Disconnect runs on every path, including the returns from the catch blocks.
			if (connection != null) connection.disconnect();
		}
	}
}
