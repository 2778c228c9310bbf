package com.google.android.gms.internal.mlkit_vision_text_common;

import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

/**
 * Upsell settings read by the upsell cart's address callback: the upsell now shown, and whether
 * a prison address must be verified for it.
 */
public final class UpsellConfigHelper {

    /** Whether the prison-address check runs for the current upsell. */
    public static final class PrisonVerifyConfig {
        public final boolean enabled;

        public PrisonVerifyConfig(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private UpsellConfigHelper() {
    }

    public static MD_UPSELL_TYPE getCurrentUpsellType() {
        return MDUpsellManager.getInstance().getCurrentUpsellType();
    }

    /**
     * The same rule the shopping cart's address callback applies: verification is on when My
     * Deals is enabled and the deals are not already prison deals.
     */
    public static PrisonVerifyConfig getPrisonVerifyConfig() {
        return new PrisonVerifyConfig(MyDealsHelper.isMyDealsEnabled()
                && !MDUpsellManager.getInstance().isPrisonDeals());
    }
}
