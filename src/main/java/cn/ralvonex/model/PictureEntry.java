/*
 * Plain mutable pair of a full-size url and a thumbnail url, set either through the two-argument
 * constructor or through the setters.
 */
package cn.ralvonex.model;

public final class PictureEntry {
    private String url; // 原版
    private String thumbnailUrl; // 缩略版

    public PictureEntry() {
    }

    public PictureEntry(String url, String thumbnailUrl) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}
