package com.zalrolix.calendar.workflow.pages.selectsize.model;

import java.io.Serializable;

/**
 * Both fields are final, so a banner never changes once built.
 */
public final class CALOfferBannerInfo implements Serializable {
    public final String imageUrl;
    public final String targetUrl;

    public CALOfferBannerInfo(String imageUrl, String targetUrl) {
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
    }
}
