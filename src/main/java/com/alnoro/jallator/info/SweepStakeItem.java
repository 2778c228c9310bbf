/*
 * Holds one sweepstake entry as nine plain fields, each with a getter and a setter that store and
 * return the value unchanged, with no checks or derived values. Nothing is set by construction, so
 * the string fields start as null, the two int fields as 0 and showSubTitle as null.
 */
package com.alnoro.jallator.info;

public class SweepStakeItem {

    private String img;
    private String imgFilePath;
    private String name;
    private String subTitle;
    private String link;
    private String appName;
    private int localRes;

    private int need_show;

    /**
     * Kept as a Boolean object rather than a primitive, so it stays null until set, and any caller
     * that unboxes it must handle that case.
     */
    private Boolean showSubTitle;

    public String getAppName() {
        return appName;
    }

    public String getImg() {
        return img;
    }

    public String getImgFilePath() {
        return imgFilePath;
    }

    public String getLink() {
        return link;
    }

    public int getLocalRes() {
        return localRes;
    }

    public String getName() {
        return name;
    }

    public int getNeed_show() {
        return need_show;
    }

    public Boolean getShowSubTitle() {
        return showSubTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLocalRes(int localRes) {
        this.localRes = localRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeed_show(int need_show) {
        this.need_show = need_show;
    }

    public void setShowSubTitle(Boolean showSubTitle) {
        this.showSubTitle = showSubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public String toString() {
        // Prints only name, need_show and showSubTitle; the image, link, app and resource fields
        // are left out.
        return "SweepStakeItem{" + "name='" + name + '\'' + ", need_show=" + need_show + ", showSubTitle=" + showSubTitle + '}';
    }

}
