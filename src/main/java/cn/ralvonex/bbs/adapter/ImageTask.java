/*
 * Holds the large and small URLs of one image queued for loading.
 */
package cn.ralvonex.bbs.adapter;

final class ImageTask {
	String largeUrl;
	String smallUrl;
	final PostContentAdapter adapter;

	ImageTask(PostContentAdapter adapter, String url, String small) {
		this.adapter = adapter;
		largeUrl = url;
		smallUrl = small;
	}
}
