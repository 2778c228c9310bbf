/*
 * Serves as the base for template pages. In onCreate it copies four cart flags from a view model
 * scoped to the activity. When the page is shown it reports a template view, adding a named
 * tracking-plan event when the current product has a first SKU. For DYNAMIC products the template
 * name comes from that SKU's configuration, and for other types from the upsell type's value.
 */
package com.zalrolix.screens;

import android.os.Bundle;
import android.os.Debug;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDRealCartFlagViewModel;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.utils.MDAmplitudeEventHelper;

public abstract class MDBaseTemplateFragment extends MDBaseFragment {
    /**
     * All four flags start false and keep that value if reading them from the view model fails.
     */
    public boolean cartFlagD = false;
    public boolean cartFlagA = false;
    public boolean cartFlagB = false;
    public boolean cartFlagC = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Debug.isDebuggerConnected()) {
            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.n(1);
        }

        Bundle args = getArguments();
        if (args != null) {
            args.getBoolean("INTENT_PARAM_FROM_MYDEALS", false);
        }
        try {
            FragmentActivity frgActivity = requireActivity();
            // Scoping the provider to the activity means every fragment of that activity shares
            // one MDRealCartFlagViewModel and sees the same flags.
            MDRealCartFlagViewModel mViewModel = new ViewModelProvider(frgActivity).get(MDRealCartFlagViewModel.class);
            // Unboxing a null flag value throws, and the catch logs it. If the second flag is
            // null, for example, cartFlagA is already set while B, C and D stay false.
            cartFlagA = (Boolean) mViewModel.getFirstFlag().getValue();
            cartFlagB = (Boolean) mViewModel.getSecondFlag().getValue();
            cartFlagC = (Boolean) mViewModel.getThirdFlag().getValue();
            cartFlagD = (Boolean) mViewModel.getFourthFlag().getValue();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

    }

    @Override
    public void trackPageView() {
        McTrackingUtils.trackMcMenuTemplateView(null);
        MDProductFactory.MDProductInfo info = MDUpsellManager.getInstance().getCurrentProduct();

        if (info != null) {
            MDProductFactory.MDSKUInfo firstSku = info.getFirstSku();
            if (firstSku != null) {
                String templateName = "";
                // DYNAMIC products are named by their first SKU's configuration string, and every
                // other type by its enum value.
                if (info.getUpsellType() == MD_UPSELL_TYPE.DYNAMIC) {
                    templateName = firstSku.getConfiguration();
                } else {
                    templateName = info.getUpsellType().value;
                }
                MDAmplitudeEventHelper.getInstance();
                // The menu-template view is always recorded above, while this named event is sent
                // only when the tracking plan is enabled.
                if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
                    AmplitudePlanEventHelper.myDealsDesignTemplatesPageDisplayed(templateName);
                }
            }
        }
    }
}
