/*
 * A Serializable settings bean for a sweepstakes promotion. It holds remote banner, animation and
 * icon strings, each beside a local default where one exists. It also has a button coordinate, a
 * list of promoted items and a show flag. Every member is a plain getter or setter, with no
 * checks.
 */
package com.zalrolix.fp.commonbusiness.sweepstake;

import java.io.Serializable;
import java.util.List;

public class SweepStake implements Serializable {

    /**
     * Set and read only through its accessors; nothing here parses it.
     */
    private String sweepstakesInfoPo;
    private SweepStakeCoordinate sweepstakesInfoCoordinate;

    /**
     * The static banner and its animation are held separately, so either may be set without the
     * other.
     */
    private String sweepstakesBanner;
    private String sweepstakesBannerAnimation;

    private String defaultSweepstakesBannerAnimation;

    /**
     * Starts at -1 rather than Java's 0 until setDefaultSweepstakesBannerRes runs.
     */
    private int defaultSweepstakesBannerRes = -1;

    /**
     * Each icon string comes with an int default beside it; these ints start at 0 when never set.
     */
    private String sweepstakesDownloadIcon;
    private int sweepstakesDownloadIconDefault;

    private String sweepstakesInstalledIcon;
    private int sweepstakesInstalledIconDefault;

    /**
     * Exposed as getSweepstakesConfirmBanner and setSweepstakesConfirmBanner, whose names drop
     * "Order".
     */
    private String sweepstakesOrderConfirmBanner;

    /**
     * Null until set; the getter hands back this same reference, so changes to the list made
     * through it reach this object.
     */
    private List<SweepStakeItem> sweepStakeItemList;

    public String getDefaultSweepstakesBannerAnimation() {
        return defaultSweepstakesBannerAnimation;
    }

    public int getDefaultSweepstakesBannerRes() {
        return defaultSweepstakesBannerRes;
    }

    public List<SweepStakeItem> getSweepStakeItemList() {
        return sweepStakeItemList;
    }

    public String getSweepstakesBanner() {
        return sweepstakesBanner;
    }

    public String getSweepstakesBannerAnimation() {
        return sweepstakesBannerAnimation;
    }

    public String getSweepstakesConfirmBanner() {
        return sweepstakesOrderConfirmBanner;
    }

    public String getSweepstakesDownloadIcon() {
        return sweepstakesDownloadIcon;
    }

    public int getSweepstakesDownloadIconDefault() {
        return sweepstakesDownloadIconDefault;
    }

    public SweepStakeCoordinate getSweepstakesInfoCoordinate() {
        return sweepstakesInfoCoordinate;
    }

    public String getSweepstakesInfoPo() {
        return sweepstakesInfoPo;
    }

    public String getSweepstakesInstalledIcon() {
        return sweepstakesInstalledIcon;
    }

    public int getSweepstakesInstalledIconDefault() {
        return sweepstakesInstalledIconDefault;
    }

    /**
     * False until setShowSweepstakes(true) is called, including on a freshly built object.
     */
    private boolean isShowSweepstakes = false;

    public boolean isShowSweepstakes() {
      return isShowSweepstakes;
    }

    public void setDefaultSweepstakesBannerAnimation(String defaultSweepstakesBannerAnimation) {
        this.defaultSweepstakesBannerAnimation = defaultSweepstakesBannerAnimation;
    }

    public void setDefaultSweepstakesBannerRes(int defaultSweepstakesBannerRes) {
        this.defaultSweepstakesBannerRes = defaultSweepstakesBannerRes;
    }

    public void setShowSweepstakes(boolean showSweepstakes) {
        isShowSweepstakes = showSweepstakes;
    }

    public void setSweepStakeItemList(List<SweepStakeItem> sweepStakeItemList) {
        this.sweepStakeItemList = sweepStakeItemList;
    }

    public void setSweepstakesBanner(String sweepstakesBanner) {
        this.sweepstakesBanner = sweepstakesBanner;
    }

    public void setSweepstakesBannerAnimation(String sweepstakesBannerAnimation) {
        this.sweepstakesBannerAnimation = sweepstakesBannerAnimation;
    }

    public void setSweepstakesConfirmBanner(String sweepstakesOrderConfirmBanner) {
        this.sweepstakesOrderConfirmBanner = sweepstakesOrderConfirmBanner;
    }

    public void setSweepstakesDownloadIcon(String sweepstakesDownloadIcon) {
        this.sweepstakesDownloadIcon = sweepstakesDownloadIcon;
    }

    public void setSweepstakesDownloadIconDefault(int sweepstakesDownloadIconDefault) {
        this.sweepstakesDownloadIconDefault = sweepstakesDownloadIconDefault;
    }

    public void setSweepstakesInfoCoordinate(SweepStakeCoordinate sweepstakesInfoCoordinate) {
        this.sweepstakesInfoCoordinate = sweepstakesInfoCoordinate;
    }

    public void setSweepstakesInfoPo(String sweepstakesInfoPo) {
        this.sweepstakesInfoPo = sweepstakesInfoPo;
    }

    public void setSweepstakesInstalledIcon(String sweepstakesInstalledIcon) {
        this.sweepstakesInstalledIcon = sweepstakesInstalledIcon;
    }

    public void setSweepstakesInstalledIconDefault(int sweepstakesInstalledIconDefault) {
        this.sweepstakesInstalledIconDefault = sweepstakesInstalledIconDefault;
    }
}
