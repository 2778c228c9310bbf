package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import com.zalrolix.calendar.mode.CALPhotoBook

/**
 * Listener for refreshing the background view in the arrange photobook page fragment.
 */
internal class BackgroundRefreshListener : CALPhotoBook.RefreshBgListener
