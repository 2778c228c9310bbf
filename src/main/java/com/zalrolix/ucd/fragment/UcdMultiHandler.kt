/*
 * A single Function1 whose proxyKind selects one of six callbacks for UCD fragments and view
 * models. Each callback casts capture0 and the argument to the types it needs. The callbacks
 * debounce a colour pick, route a template-creation response to the calendar or general design
 * screen through EventBus, restart auto-focus after new full data, queue the cover photo upload
 * and then navigate, repost full data as an upload event, and copy the selected option and
 * orientation into a custom config. Every branch returns Unit.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.utils.isCalendarProduct
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.ui.debounce
import com.zalrolix.ucd.event.RequestGotoUcdCalendarDesignFragmentEvent
import com.zalrolix.ucd.event.RequestGotoUcdDesignFragmentEvent
import com.zalrolix.ucd.event.SelectCoverFrom
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.imageupload.toUCDUploadPhoto
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.CustomConfig
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.view.ColorItem
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import org.greenrobot.eventbus.EventBus

// Callbacks of the UCD fragments and view models, selected by kind.
class UcdMultiHandler(
    val capture0: Any?,
    val proxyKind: Int
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (proxyKind) {
            0 -> {
                val callback = capture0 as Function1<Any, Any>
                val colorItem = arg as ColorItem

                // The callback runs inside debounce with 300, so when it fires is decided by that
                // helper rather than by this call.
                debounce(300) {
                    callback(colorItem)
                }
                return Unit
            }
            1 -> {
                val fragment = capture0 as BaseUucdPdpFragment
                val createUCDTemplateResponse = arg as CreateUCDTemplateResponse?

                fragment.mainHandler.removeCallbacksAndMessages(null)
                // Pending main-handler messages are cleared and the dialog is hidden before any
                // check, so both happen even for a null response or a detached fragment.
                fragment.hideProgressDialog()

                if (!fragment.isAdded() || createUCDTemplateResponse == null) {
                    return Unit
                }

                val ucdData = createUCDTemplateResponse.ucdData
                val ucdConfig = createUCDTemplateResponse.ucdConfig
                // Navigation needs success to be exactly true, with a null flag counting as
                // failure, plus both data and config. Any other response is dropped without
                // notice.
                if (createUCDTemplateResponse.success == true && ucdData != null && ucdConfig != null) {
                    val currentConfig = createUCDTemplateResponse.ucdConfig
                    // Calendar products go to the calendar design screen, with the category
                    // argument as slug, and all other products go to the general design event.
                    if (currentConfig != null && currentConfig.isCalendarProduct()) {
                        EventBus.getDefault().post(
                            RequestGotoUcdCalendarDesignFragmentEvent(
                                ucdData,
                                ucdConfig,
                                slug = fragment.arguments?.getString("category")
                            )
                        )
                    } else {
                        val bus = EventBus.getDefault()
                        val itemIds = createUCDTemplateResponse.itemIds
                        fragment.arguments?.getString(UcdPdpFragment.EXTRA_FOLDED_OVERLAY_CONFIG)
                        fragment.arguments?.getString("extra_name_in_back_stack")
                        // This cast throws if the shop product is null or is not a
                        // B2BUucdShopProductResponse, and the event below is then never posted.
                        fragment.uucdViewModel.shopProduct.value as B2BUucdShopProductResponse
                        fragment.arguments?.getBoolean("is_b2b")
                        fragment.arguments?.getString("category")
                        fragment.arguments?.getString("from")
                        fragment.arguments?.getString("category_source")
                        // A null itemIds is passed as an empty list.
                        bus.post(RequestGotoUcdDesignFragmentEvent(ucdData, ucdConfig, itemIds.orEmpty()))
                    }
                }
                return Unit
            }

            2 -> {
                val fragment = capture0 as UCDBaseDesignFragment
                val ucdFullData = arg as UCDFullData?

                fragment.designView?.stopEditing()

                // Editing on the design view, if one is present, has already stopped. The new data
                // and the pending flag are set before autoFocusText is called.
                fragment.lastFullData = ucdFullData
                fragment.autoFocusPending = true
                fragment.autoFocusText()
                return Unit
            }

            3 -> {
                val fragment = capture0 as UCDCalendarSelectCoverFragment
                val result = arg as UCDFullData?

                val outerTemplate = result?.ucdTemplate
                val configuration = result?.ucdConfigurations
                // Only the first front sub template is used, and the id of its first photo object
                // becomes the upload key. A missing photo object turns into the string "null"
                // through toString.
                val subTemplate = outerTemplate?.subTemplates?.filter { it.isFront() }?.firstOrNull()
                val photoObject = subTemplate?.photoObjects?.firstOrNull()

                // The upload is queued only when a photo is selected, and it is queued before, and
                // independent of, the navigation below.
                fragment.selectedPhoto?.let {
                    ImageUploadManager.addTask(
                        AppInfo.getApplication(),
                        it.toUCDUploadPhoto(configuration, (photoObject?.id).toString())
                    )
                }
                if (null == SelectCoverFrom.FromListPage) {
                    if (outerTemplate != null && configuration != null) {
                        EventBus.getDefault().post(
                            RequestGotoUcdDesignFragmentEvent(
                                outerTemplate,
                                configuration
                            )
                        )
                    }
                } else {
                    val backArg = fragment.activity

                    // Going back happens only if the activity implements IBackPressable; otherwise
                    // this branch does nothing.
                    if (backArg is IBackPressable)
                        backArg.onBackPressedV2()
                }
                return Unit
            }

            4 -> {
                val model = capture0 as UCDDesignViewModel
                val fullData = arg as UCDFullData?
                model.uploadEventLive.postValue(fullData)
                return Unit
            }
            else -> {
                val viewModel = capture0 as UcdPdpViewModel
                val customConfig = arg as CustomConfig

                // Without a current config, or with null options, the custom config is left
                // unchanged.
                viewModel.configLiveData.value?.let {
                    customConfig.options?.optionId = it.selectedOptionId
                    customConfig.options?.orientation = it.selectOrientationId
                }
                return Unit
            }
        }
    }
}
