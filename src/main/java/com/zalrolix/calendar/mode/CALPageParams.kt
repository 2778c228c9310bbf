/*
 * Immutable bundle of the inputs for building a page: type, layout template, owning book, optional
 * back-cover config, linked page id and default background color.
 */
package com.zalrolix.calendar.mode

import com.zalrolix.calendar.info.CALBackCoverConfig

data class CALPageParams(
    @JvmField val pageType: CALPage.PageType,
    @JvmField val layoutTemplate: CALLayoutTemplate,
    @JvmField val photoBook: CALPhotoBook,
    @JvmField val backCoverConfig: CALBackCoverConfig?,
    @JvmField val linkedPage: String?,
    @JvmField val defaultBgColor: String?
) {
    /**
     * Short form for pages without a linked page or default background; both of those become null.
     */
    constructor(
        pageType: CALPage.PageType,
        layoutTemplate: CALLayoutTemplate,
        photoBook: CALPhotoBook,
        backCoverConfig: CALBackCoverConfig?
    ) : this(pageType, layoutTemplate, photoBook, backCoverConfig, null, null)
}
