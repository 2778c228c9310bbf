/*
 * Routes an Activity to the next screen of the flow: product detail, designer, shopping cart,
 * photo-holder selection, size selection, hanging options or upgrades. gotoPDP and goToDesigner
 * choose between product detail and designer from config flags. handleCreateItem chooses the step
 * after an item is created from a UCD template response, and falls back to the repository's stored
 * configuration and template when the response lacks them. The methods start activities or open
 * pages and then return; the only shared state they touch is resetting AIPosterHelper.pendingFlag.
 */
package com.zalrolix.fpa.manager

import android.app.Activity
import android.content.Intent
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.common.PageConfigs
import com.zalrolix.fpa.common.UpgradeNextPage
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpa.manager.UCDConfigExt.findUpgradeKey
import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.fpa.pages.activity.DesignerActivity
import com.zalrolix.fpa.pages.activity.DesignerPageConfig
import com.zalrolix.fpa.pages.activity.PDPActivity
import com.zalrolix.fpa.pages.activity.PDPPageConfig
import com.zalrolix.fpa.pages.activity.SelectPhotoHolderActivity
import com.zalrolix.fpa.pages.activity.SelectSizeActivity
import com.zalrolix.fpa.pages.activity.SelectSizePageConfig
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity
import com.zalrolix.fpa.pages.activity.ShoppingCartPageConfig
import com.zalrolix.fpa.pages.activity.UpgradesActivity
import com.zalrolix.fpa.pages.activity.UpgradesPageConfig
import com.zalrolix.fpa.pages.activity.toPDPPageConfig
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.isFpaCollageProduct

object FPAManager {
    @JvmStatic
    fun gotoPDP(
        context: Activity,
        pdpPageConfig: PDPPageConfig,
        withFlags: Boolean = false
    ) {
        // A config with isShowPDP false makes this call do nothing, and that includes calls routed
        // here from goToDesigner.
        if (!pdpPageConfig.isShowPDP){
            return
        }
        // FLAG_ACTIVITY_CLEAR_TOP means that if a product detail screen is already in the task,
        // the screens above it are closed instead of a second copy being stacked.
        if (withFlags) {
            FPABaseActivity.start(
                context,
                PDPActivity::class.java,
                pdpPageConfig,
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        } else {
            PDPActivity.start(context, pdpPageConfig)
        }
    }

    fun startShoppingCart(
        context: Activity,
        config: ShoppingCartPageConfig? = null
    ) {
        ShoppingCartActivity.start(context, config)
    }

    fun goToDesigner(
        context: Activity,
        config: DesignerPageConfig?,
        clearTop: Boolean = true,
    ) {
        // A null config counts as not a PDP design and goes to DesignerActivity with a null
        // config. clearTop defaults to true here, while gotoPDP's withFlags defaults to false.
        if (config?.isPdpDesign == true) {
            val pdpPageConfig = config.toPDPPageConfig()
            gotoPDP(context = context, pdpPageConfig = pdpPageConfig, withFlags = clearTop)
        } else {
            // pendingFlag is reset only on the designer branch; the PDP branch leaves it as it
            // was.
            AIPosterHelper.pendingFlag = false
            DesignerActivity.start(
                context, config, clearTop
            )
        }
    }

    @JvmOverloads
    fun handleCreateItem(
        activity: Activity,
        params: CreateItemParams,
        response: CreateUCDTemplateResponse?,
        itemId: String = response?.itemId ?: ""
    ) {
        // Each value falls back on its own. A response that carries ucdData but no ucdConfig
        // therefore pairs its template with the repository's stored configuration.
        val ucdConfig = response?.ucdConfig ?: UCDTemplateRepository.getConfigurations()
        val ucdData = response?.ucdData ?: UCDTemplateRepository.getTemplate()

        val isPetPortrait = params.isPetPortrait

        // Sub-templates or a pet portrait send the user to design first, and a null ucdData counts
        // as having no sub-templates. Example: two subTemplates with a collage config open
        // photo-holder selection.
        if (!ucdData?.subTemplates.isNullOrEmpty() || isPetPortrait) {
            if (ucdConfig.isFpaCollageProduct()) {
                val bundle = PageConfigs.createItemBundle(itemId = itemId)
                // The bundle from createItemBundle carries itemId, and section_key is added next
                // to it.
                bundle.putString("section_key", params.sectionKey)
                SelectPhotoHolderActivity.start(
                    activity,
                    bundle
                )
            } else {
                // When ucdConfig is null, isExtraTemplateDesign falls back to false.
                DesignerActivity.start(
                    context = activity,
                    info = DesignerPageConfig(
                        itemId = itemId,
                        isPetPortrait = isPetPortrait,
                        isExtraTemplateDesign = ucdConfig?.hasExtraTemplateData() ?: false,
                        sectionKey = params.sectionKey
                    )
                )
            }
        } else {
            // With no design step, the current size is tracked as skipped, recording its option
            // key and option id in a JSON string. Nothing is sent when the config or its current
            // size is null.
            ucdConfig?.also {
                it.currentSize?.also { size ->
                    TrackRepository.trackEventWithOptions(
                        "skip_choose_design_size",
                        "{\"size\" : \"${size.optionKey}\", \"option_id\" : \"${size.optionId}\"}",
                        null,
                        null
                    )
                }
            }
            // Precedence: a selected upgrade key comes before small size, and small size comes
            // before the default upgrades page. Example: a small-size config whose customer
            // selected upgrade_canvas opens hanging options for upgrade_canvas.
            if ((ucdConfig != null) && ucdConfig.findUpgradeKey().isNotEmpty()) {
                UpgradeNextPage.ExtraOptionsPage(
                    activity,
                    itemId,
                    ucdConfig.findUpgradeKey()
                ).openHangingOptions()
            } else if ((ucdConfig?.isSmallSize() == true)) {
                SelectSizeActivity.start(activity, SelectSizePageConfig(itemId))
            } else {
                // A null ucdConfig also ends here.
                UpgradesActivity.start(
                    activity,
                    UpgradesPageConfig(itemId, false)
                )
            }
        }
    }
}
