/*
 * A bean for one promoted sweepstakes entry. It holds a name, link, remote image, local resource
 * and file path, plus app name, subtitle and display flags. Values go in and out only through
 * setters and getters.
 */
package com.zalrolix.fp.commonbusiness.sweepstake;

import androidx.annotation.NonNull;

public class SweepStakeItem {
    private String name;
    private String link;
    private String img;
    /**
     * An int rather than a boolean; it is 0 unless set.
     */
    private int need_show;
    /**
     * Also an int flag, set to 0 explicitly, which is the same value Java would give it.
     */
    private int show_download_icon=0;
    private String appName;
    private int localRes;
    private String imgFilePath;
    private String subTitle;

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

    /**
     * A boxed Boolean that is null until setShowSubTitle runs, so unboxing it straight into a
     * boolean would throw.
     */
    public Boolean getShowSubTitle() {
        return showSubTitle;
    }

    public int getShow_download_icon() {
        return show_download_icon;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Declared after the getters but handled like the other fields; it is also printed by
     * toString.
     */
    private Boolean showSubTitle;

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

    public void setShow_download_icon(int show_download_icon) {
        this.show_download_icon = show_download_icon;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Prints all ten fields, nulls as "null", for logging.
     */
    @NonNull
    @Override
    public String toString() {
        return "SweepStakeItem{" +
                "name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", img='" + img + '\'' +
                ", need_show=" + need_show +
                ", show_download_icon=" + show_download_icon +
                ", appName='" + appName + '\'' +
                ", localRes=" + localRes +
                ", imgFilePath='" + imgFilePath + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", showSubTitle=" + showSubTitle +
                '}';
    }
}
