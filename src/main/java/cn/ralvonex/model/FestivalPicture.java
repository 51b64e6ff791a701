package cn.ralvonex.model;

import cn.ralvonex.util.DateUtils;

import java.util.Date;

/**
 * 节日图片
 *
 */
public final class FestivalPicture {
    /**
     * 名称:beginTime 类型:string
     **/

    private String beginTime;
    /**
     * 名称:endTime 类型:string
     **/

    private String endTime;
    /**
     * 名称:pic 类型:string url
     **/

    private String picture;
    /**
     * Separate from picture. setPicture does not fill it; only setPictureUrl does.
     */
    private String pictureUrl;
    /**
     * festivalId 类型：string
     **/
    private String festivalId;

    /**
     * @param picture the picture to set
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * @param beginTime the beginTime to set
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * @param pictureUrl the pictureUrl to set
     */
    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * @param festivalId the festivalId to set
     */
    public void setFestivalId(String festivalId) {
        this.festivalId = festivalId;
    }

    public String getFestivalId() {
        return festivalId;
    }

    /**
     * Both dates use DateUtils.compactDayPattern. When parsing either date yields null, the
     * picture counts as expired.
     */
    public boolean isExpired() {
        Date now = new Date();
        Date beginDate = cn.ralvonex.util.DateUtils.parseWithPattern(beginTime, DateUtils.compactDayPattern);
        Date endDate = cn.ralvonex.util.DateUtils.parseWithPattern(endTime, DateUtils.compactDayPattern);
        if (beginDate == null || endDate == null) {
            return true;
        }
        return cn.ralvonex.util.DateUtils.daysBetween(endDate, now) > 0;

    }


}
