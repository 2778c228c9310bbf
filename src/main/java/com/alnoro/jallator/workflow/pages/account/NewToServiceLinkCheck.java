/*
 * Decides whether a service link should appear in My Orders, with the service picked by an integer
 * mode. Each mode pairs a SpringBoardHelper switch with an Account check that the user is new to
 * that service, and the link shows only when both are true.
 */
package com.alnoro.jallator.workflow.pages.account;

import com.alnoro.jallator.info.Account;
import com.zalrolix.fp.commonbusiness.springboard.SpringBoardHelper;

import java.util.function.BooleanSupplier;

public final class NewToServiceLinkCheck implements BooleanSupplier {
    public final int mode;

    public NewToServiceLinkCheck(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean getAsBoolean() {
        // The flag stays false unless both checks for the chosen mode pass. Because &&
        // short-circuits, the Account check never runs when the switch is off.
        boolean showLink = false;
        switch (this.mode) {
            case 0:
                if (SpringBoardHelper.showPBLinkInMyOrder() && Account.isNewToPB()) {
                    showLink = true;
                }
                return showLink;
            case 1:
                if (SpringBoardHelper.showPTLinkInMyOrder() && Account.isNewToPT()) {
                    showLink = true;
                }
                return showLink;
            case 2:
                if (SpringBoardHelper.showFPALinkInMyOrder() && Account.isNewToFpa()) {
                    showLink = true;
                }
                return showLink;
            case 3:
                if (SpringBoardHelper.showFCLinkInMyOrder() && Account.isNewToFC()) {
                    showLink = true;
                }
                return showLink;
            case 4:
                if (SpringBoardHelper.showGiftLinkInMyOrder() && Account.isNewToGift()) {
                    showLink = true;
                }
                return showLink;
            // Every mode outside 0 to 4, negative values included, falls through to the ink link
            // check.
            default:
                if (SpringBoardHelper.showInkLinkInMyOrder() && Account.isNewToInkMyOrders()) {
                    showLink = true;
                }
                return showLink;
        }
    }
}
