/*
 * Keeps the designer fragment in step with its view model by combining the UI state flow with the
 * full data flow and reacting to each paired value. A non-null full data value is copied into the
 * fragment's template, configurations and cart id. It then takes one of two paths. The landscape
 * path recomputes the layout height and refreshes the design view. The other path adjusts compose
 * view margins per product kind, picks a welcome banner and initializes the views with the data.
 * Both paths end by refreshing and syncing the fragment's views and publishing to the shared view
 * model whether the template holds a photo.
 */
package com.zalrolix.ucd.fragment.mduucd

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.views.dpToDimens
import com.zalrolix.views.updateMarginParams
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

internal class InitContentViewCollector(
    private val fragment: MDDesignerFragment,
    private val view: View
) {

    /**
     * combine runs the lambda again with the latest value of both flows whenever either one emits.
     * The lambda does all its work as side effects and yields Unit, so the trailing collect only
     * drives it.
     */
    suspend fun collect() {
        combine(
            fragment.viewModel().uiStateFlow,
            fragment.viewModel().fullDataFlow) { uiState, fullData ->
            when (fullData) {
                // With no full data loaded there is nothing to apply, so the whole pass is
                // skipped, including the view refreshes at the end.
                null -> {
                    // do nothing
                }

                else -> {
                    fragment.template = fullData.ucdTemplate
                    fragment.configurations = fullData.ucdConfigurations
                    // When configurations or cartId is null this stores the text "null", because
                    // toString on a nullable receiver returns that string.
                    fragment.cartId = fullData.ucdConfigurations?.cartId.toString()
                    val designView = fragment.ucdDesignView
                    // The landscape refresh runs only when a design view exists, portrait mode is
                    // off and no design is loading. Otherwise the full view initialization below
                    // runs.
                    if (designView != null && !OrientationProductDesignManager.portraitEnabled && !fragment.isLoadingDesign) {

                        val context = fragment.requireContext()
                        val res = fragment.calculateLayout(
                            context,
                            fullData,
                            fragment.getMDDesignHeightRatio(fragment.viewModel().fullDataFlow.value),
                            false
                        )
                        // When the computed height differs from clientScale, the new height goes
                        // to the view model and this pass stops. The design view is refreshed only
                        // in a pass where the two already match. For example, a computed 820
                        // against a clientScale of 800 only calls updateHeight(820).
                        if (res.height != uiState.clientScale) {
                            fragment.viewModel().updateHeight(res.height)
                            return@combine
                        }
                        // The refresh state is rebuilt from the computed height with isPortrait
                        // false rather than reusing uiState.
                        val state =
                            UCDViewModelUIState(clientScale = res.height, isPortrait = false)
                        fragment.ucdDesignView?.refreshDesignLayout(
                            state = state,
                            fullData = fullData
                        )
                        // AI poster products get an extra AI design refresh after the regular
                        // layout refresh.
                        if (fragment.configurations?.isAIPoster == true) {
                            fragment.refreshAIDesignView(fullData)
                        }
                    } else {
                        // Custom products show the zoom button in a disabled state, and
                        // zoom-to-fit is posted to run 500 ms later. The compose view is given a
                        // 1.3 dp bottom margin and a zero top margin.
                        if (MDUcdUtil.isCustomProduct(fragment.configurations)) {
                            fragment.zoomButton.visibility = View.VISIBLE
                            fragment.setZoomButtonEnabled(false)
                            fragment.zoomButton.postDelayed({ fragment.onClickZoomToFit() }, 500)
                            fragment.composeView.updateMarginParams {
                                bottomMargin = 1.3f.dpToDimens()
                                topMargin = 0.dpToDimens()
                            }
                        }
                        // Only the first matching case in this chain changes margins. A type 168
                        // product therefore gets a 12 dp top margin even if it also has a product
                        // quantity. These cases can also override the top margin set above for
                        // custom products.
                        if (MDUcdUtil.isProductType168(fragment.configurations)) {
                            fragment.composeView.updateMarginParams {
                                topMargin = 12f.dpToDimens()
                            }
                        } else if (fragment.isUnfoldedChoppingBoardLayout()) {
                            fragment.composeView.updateMarginParams {
                                // Unfolded chopping board layouts use a 12 dp top margin below API
                                // 31 (VERSION_CODES.S) and 16 dp from API 31 on.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                    topMargin = 12f.dpToDimens()
                                } else {
                                    topMargin = 16f.dpToDimens()
                                }
                            }
                        } else if (MDUcdUtil.isProductType182To184(fragment.configurations)) {
                            fragment.composeView.updateMarginParams {
                                topMargin = 12f.dpToDimens()
                            }
                        } else if (arrayOf(173).contains(fragment.configurations?.productTypeId)) {
                            fragment.composeView.updateMarginParams {
                                topMargin = 12f.dpToDimens()
                            }
                        } else if (fragment.configurations?.isAIPoster == true) {
                            fragment.composeView.updateMarginParams {
                                leftMargin = 16f.dpToDimens()
                            }
                        } else {
                            // Quantity spacing needs more than one product attribute as well as
                            // hasProductQty. A missing pdpInfo counts as zero attributes, so it
                            // leaves the margins unchanged, as a single attribute does.
                            val hasProductQty = (fragment.configurations?.pdpInfo?.productAttributes?.size
                                ?: 0) > 1 && MDUcdUtil.hasProductQty(fragment.configurations)
                            if (hasProductQty) {
                                fragment.composeView.updateMarginParams {
                                    topMargin = 12f.dpToDimens()
                                }
                            }
                        }
                        val configurations = fullData.ucdConfigurations
                        if (configurations != null) {
                            val pdpInfo = configurations.pdpInfo
                            if (pdpInfo != null) {
                                // Upsell entries coming from "mc"/"pcu" may use the product's own banner
                                val welcomeBannerUrl: String? = run {
                                    val currentUrl = McUtils.getInstance().currentUrl
                                    // An empty URL falls back to the product page's
                                    // designerBanner. So does a URL that lacks both
                                    // upsell_workflow=mc and upsell_source=pcu, so workflow mc
                                    // with any other source still gets designerBanner.
                                    if (TextUtils.isEmpty(currentUrl)) {
                                        return@run pdpInfo.designerBanner
                                    }
                                    // A parsing or query failure is logged and falls back to
                                    // designerBanner instead of ending the collection.
                                    try {
                                        val uri = Uri.parse(currentUrl)
                                        val workflow = uri.getQueryParameter("upsell_workflow")
                                        val from = uri.getQueryParameter("upsell_source")
                                        if ("mc" != workflow || "pcu" != from) {
                                            return@run pdpInfo.designerBanner
                                        }
                                    } catch (e: Exception) {
                                        LoggerUtil.logException("McUtils", e)
                                        return@run pdpInfo.designerBanner
                                    }
                                    val product: MDProductFactory.MDProductInfo? =
                                        MDUpsellManager.getInstance().currentProduct

                                    // For an mc/pcu entry, addAnotherBanner comes first when PCU
                                    // or add-another is enabled and that banner is non-empty. Next
                                    // comes resolvedWelcomeBanner, then designerBanner. A null
                                    // current product ends at designerBanner.
                                    if ((DynamicPCUManager.getInstance().pcuEnabled
                                                || MDProductJsonManager.AddAnotherItem.isAddAnotherAllowed)
                                        && !product?.addAnotherBanner.isNullOrEmpty()
                                    ) {
                                        product?.addAnotherBanner
                                    } else if (product?.resolvedWelcomeBanner != null) {
                                        product.resolvedWelcomeBanner
                                    } else {
                                        pdpInfo.designerBanner
                                    }
                                }
                                fragment.initLiveBanner(welcomeBannerUrl)
                                // The host context is cast to MDUUCDActivity, so this path
                                // requires that activity. The quantity is seeded from subPart1,
                                // with 1 as the default, only when the entry is not from the cart
                                // and the quantity is not locked.
                                if (!(fragment.context as MDUUCDActivity).isCartEntry &&
                                    !(fragment.context as MDUUCDActivity).isSelectQtyLocked
                                ) {
                                    fragment.selectQty =
                                        fragment.configurations?.subPart1?.selectQty ?: 1
                                }
                                // Here view initialization runs as a callback after the select
                                // options are set up. The branches without pdpInfo or
                                // configurations initialize the views right away.
                                fragment.initSelectOptionsAndRefreshDesign(pdpInfo) {
                                    fragment.initViewWithUCDData(view)
                                }
                            } else {
                                fragment.initViewWithUCDData(view)
                            }
                        } else {
                            fragment.initViewWithUCDData(view)
                        }
                    }
                    // These run after both the landscape refresh and the full initialization, so
                    // every non-null pass ends with the same view updates.
                    fragment.updateComposeView()
                    fragment.refreshViews()
                    fragment.syncDesignView()
                    // This is true only when the first sub-template's first photo object has a
                    // non-empty client photo path. A null anywhere in that chain yields false.
                    val hasPhoto = fragment.template?.subTemplates?.firstOrNull()
                        ?.photoObjects?.firstOrNull()?.clientPhoto?.path?.isNotEmpty() == true
                    fragment.sharedViewModel().hasPhotoFlow.value = hasPhoto
                }
            }
        }.collect()
    }
}
