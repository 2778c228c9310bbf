/*
 * Answers the library's recent-photos request with the same StartActivity.getCartPhotos() list
 * used for print photos.
 */
package com.alnoro.jallator.workflow.pages.home;

import com.zalrolix.fplib.FPLibInterface;

import java.util.ArrayList;

public final class RecentSourceProvider implements FPLibInterface.IRecentSourceInterface {
    @Override
    public final ArrayList getRecentPhotos() {
        return StartActivity.getCartPhotos();
    }
}
