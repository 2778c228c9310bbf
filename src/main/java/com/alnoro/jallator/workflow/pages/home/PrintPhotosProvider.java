/*
 * Answers the library's print-photos request with the list returned by
 * StartActivity.getCartPhotos().
 */
package com.alnoro.jallator.workflow.pages.home;

import com.zalrolix.fplib.FPLibInterface;

import java.util.ArrayList;

public final class PrintPhotosProvider implements FPLibInterface.IPrintPhotosInterface {
    @Override
    public final ArrayList getPrintPhotos() {
        return StartActivity.getCartPhotos();
    }
}
