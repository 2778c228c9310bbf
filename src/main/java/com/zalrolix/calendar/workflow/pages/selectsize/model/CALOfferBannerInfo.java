/*
 * Immutable, serializable pair of texts for an offer banner: a main line and a secondary line.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model;

import java.io.Serializable;

public final class CALOfferBannerInfo implements Serializable {
    public final String mainText;
    public final String subText;

    public CALOfferBannerInfo(String mainText, String subText) {
        this.mainText = mainText;
        this.subText = subText;
    }
}
