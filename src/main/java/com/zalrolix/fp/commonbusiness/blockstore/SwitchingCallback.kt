/*
 * Routes calls from many listener interfaces (Play services task success, RxJava consumer,
 * function and observable source, BaseQuickAdapter click and load-more, OkHttp and task event
 * listener factories, JSON iteration, dialog and image-load callbacks) to one stored target
 * object. Each method casts target, and often its arguments, to the types expected for the current
 * kind, and runs that branch. Kinds a method does not list fall into its else branch, which casts
 * to a default type. Only the immutable target and kind are held, so one instance serves whichever
 * interface it is registered as. A target that does not match the kind throws ClassCastException
 * when the callback fires, not when the instance is built.
 */
package com.zalrolix.fp.commonbusiness.blockstore

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter4.BaseQuickAdapter
import com.google.android.gms.tasks.OnSuccessListener
import com.alnoro.jallator.workflow.pages.bestphoto.AppUpgradeConfigCallback
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.edit.gesture.GoogleDriveDownloadImageTask
import com.zalrolix.fplib.workflow.selectphoto.v2.RemoteUrlManager
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.fragment.BasePhotoFragment
import com.zalrolix.gallerylib.googlephoto.fragment.PickerPhotoListPage
import com.zalrolix.gallerylib.googlephoto.viewmodel.GoogleViewModel
import com.zalrolix.gallerylib.manager.GalleryPreviewManager
import com.zalrolix.gallerylib.preview.fragment.PreviewFragment
import com.zalrolix.helper.BaseAppInstallHelper
import com.zalrolix.mydeaslib.databinding.ActivityMdFullScreenPoBinding
import com.zalrolix.mydeaslib.databinding.MdSmsTextOverlayBinding
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.repository.model.BaseABModel
import com.zalrolix.screens.mydeals.list.MyDealsListActivity
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenPoActivity
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.DeluxeDepthFragment
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.DeluxeSizeFragment
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.ChatGPTAnimWrapperView
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.WandAnimatorListener
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.WandAnimErrorListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.bean.ColorPreviewItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ColorPreviewSelectorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.SizePickerAndQtyFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTheme
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.ImageUtils
import com.zalrolix.screens.mydeals.upsell.product.multipcu.MultiPCUItem
import com.zalrolix.screens.mydeals.upsell.product.multipcu.MultiPcuActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDStaticPCAActivity
import com.zalrolix.smsoptin.SMSTextOptInOverlay
import com.zalrolix.taskmanager.TaskEventListener
import com.zalrolix.ucd.fragment.aisticker.AIStickerFragment
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.SizeAndCountPickerDialog
import com.zalrolix.views.StaggeredAdapter
import com.zalrolix.views.dialog.DeluxeItem
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.util.UUID
import java.util.HashMap
import okhttp3.Call
import okhttp3.EventListener
import org.json.JSONArray
import org.json.JSONObject
import com.zalrolix.fpie.R

/**
 * Shared callback that forwards each listener call to [target], choosing the behaviour by [kind].
 */
class SwitchingCallback(val target: Any, val kind: Int) :
    OnSuccessListener<Any?>,
    Consumer<Any>,
    Function<Any, Any>,
    OnItemChildClickListener,
    OnLoadMoreListener,
    JSONUtil.JSONIterator,
    TaskEventListener.Factory,
    AddAnotherDialog.ClickCallBack,
    SizeAndCountPickerDialog.ResultListener,
    MDResourceHelper.OnImageLoadedListener,
    StaggeredAdapter.OnItemClickListener,
    ObservableOnSubscribe<Any>,
    OnItemClickListener,
    BaseQuickAdapter.OnItemClickListener<Any>,
    EventListener.Factory {
    /**
     * Kinds 0 and 1 hand the result to an AppUpgradeConfigCallback, kind 3 to a DispatchingLambda,
     * and kind 6 and every unlisted kind to an ActionDispatcher. A null result is passed through
     * unchanged.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> (target as AppUpgradeConfigCallback).invoke(result)
            1 -> {
                val callback = target as AppUpgradeConfigCallback
                callback.invoke(result)
            }

            3 -> (target as androidx.compose.foundation.lazy.grid.DispatchingLambda).invoke(result)
            6 -> (target as ActionDispatcher).invoke(result)

            else -> (target as ActionDispatcher).invoke(result)
        }
    }

    /**
     * Which RxJava consumer this is depends on kind. Each branch casts both target and value to the
     * types that kind expects, so a mismatched pairing throws ClassCastException.
     */
    override fun accept(value: Any) {
        when (kind) {
            2 -> {
                (target as java.util.function.Consumer<WDFaceResult>).accept(value as WDFaceResult)
            }

            // Kind 10, which no caller builds, is left out: MyDealsRepository hands its list to its own
            // handleMyDealsList.

            12 -> {
                // Kind 12 stores the response's ab_test object under the product's experiment
                // name, then copies the resulting assignment into the Amplitude user property
                // "ABTest.<experimentName>" when a model can be read back.
                val item = target as MDProductFactory.MDProductInfo
                val response = value as JSONObject
                response.optJSONObject("ab_test")?.let { jsonObj ->
                    FPABTestRepository.addABTestJSON(item.experimentName, jsonObj)
                    val abTestModel: BaseABModel? = FPABTestRepository.getABTestModel(item.experimentName)
                    if (abTestModel != null) {
                        AmplitudeEventHelper.setUserProperty("ABTest." + item.experimentName, abTestModel.abResult)
                    }
                }
                // The pending entry is removed whether or not the response carried ab_test, so a
                // response without it still clears the experiment from pendingABResult.
                FPABTestRepository.pendingABResult.remove(item.experimentName)
            }

            else -> {
                // Every unlisted kind ignores the value and only signals an error through the
                // target's onError.
                val callback = target as ImageUtils.ImageProcessedCallbackOnError
                callback.onError()
            }
        }
    }

    /**
     * Acts as an Observable source for the wand Lottie animation and has no kind check. The
     * emitter is handed to both a failure listener and an animator listener, so those listeners
     * drive the stream. Nothing is emitted directly here.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val wrapper = target as ChatGPTAnimWrapperView
        wrapper.wandLottie.setFailureListener(WandAnimErrorListener(wrapper, emitter))
        wrapper.wandLottie.addAnimatorListener(WandAnimatorListener(wrapper, emitter))
    }


    /**
     * Maps an input to an output. Kind 4 ignores the input and works from the download task's
     * photo. Every other kind reads the input as a nullable Boolean.
     */
    override fun apply(input: Any): Any {
        when (kind) {
            4 -> {
                val task = target as GoogleDriveDownloadImageTask
                // The cache path is the app files directory plus "/source-gd-" plus the hash of
                // the photo's path, so the same remote path always maps to the same local file.
                val cacheKey =
                    FPLib.getInstance().context.filesDir.absolutePath + "/source-gd-" + FBYMD5Utils.getStringHash(
                        task.photo.path
                    )

                val res = RemoteUrlManager.googleDriveLocalUrl(
                    task.photo.path, task.photo.id,
                    cacheKey
                )

                // Returns an empty string when the download produced nothing or the file hash
                // differs from the photo's checksum. Otherwise it returns the cache key path
                // rather than res.
                return if (TextUtils.isEmpty(res) || FBYMD5Utils.getFileHash(res) != task.photo.checkSum) {
                    ""
                } else cacheKey
            }

            else -> {
                // An input that is not a Boolean or null throws ClassCastException here. The
                // manager is passed explicitly to the static fetchTemplatesFromServer.
                return MDHolidayCardTemplateManager.fetchTemplatesFromServer(
                    target as MDHolidayCardTemplateManager,
                    input as Boolean?
                )
            }

        }
    }

    override fun onLoadMore() {
        val fragment = target as PreviewFragment
        // The preview asks the page it was opened from for its next items.
        GalleryPreviewManager.loadMore(fragment.getPreviewId())
    }


    /**
     * Handles taps on child views inside adapter rows. Each kind reacts only to particular view
     * ids and ignores other taps.
     */
    override fun onItemChildClick(
        adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (kind) {
            5 -> {
                val basePhotoFragment = target as BasePhotoFragment<*, *>
                // getOrNull and the safe cast make an out-of-range position or a non-gallery row a
                // no-op. Only a tv_select_all tap on a GroupDivision row reaches
                // onSelectAllButtonClick.
                val bean = adapter.data.getOrNull(position) as? BaseGalleryBean
                if (bean != null) {
                    if (view.id == R.id.tv_select_all) {
                        val div = bean as? GroupDivision
                        if (div != null) {
                            basePhotoFragment.onSelectAllButtonClick(div)
                        }
                    }
                }
            }

            8 -> {
                val page = target as PickerPhotoListPage
                // Only the add-more button reacts. It starts a new picker session tagged "click".
                if (view.id == R.id.btn_add_more_photo) {
                    val viewModel: GoogleViewModel = page.viewModel
                    viewModel.createSession("click")
                }
            }

            else -> {
                val multiPcuActivity = target as MultiPcuActivity
                // The position is indexed directly, so it must lie within the adapter's data or
                // the lookup throws.
                val item: MultiPCUItem = multiPcuActivity.adapter.data[position]
                when (view.id) {
                    R.id.cta -> {
                        val cta_button_url = item.cta_button_url
                        BaseAppInstallHelper.trackTappedLink("multi_app_pcu_click", cta_button_url)
                        val products = item.products
                        // When the item lists products, they are wrapped as {"products": [...]} to
                        // build an upsell product and start the multi-pcu flow. If no product can
                        // be built, nothing opens. Without products, the CTA URL is opened as an
                        // app link instead.
                        if (products != null && !products.isEmpty()) {
                            val skus = JSONObject()
                                .putOpt("products", JSONArray(item.products))
                            val product = MDProductFactory
                                .createProductFromSkus(skus, false)
                            if (product != null) {
                                MDProductFactory.updateUiType(product)
                                val activity = AppInfo.getThisActivity()
                                MDUpsellManager.getInstance().startUpsellFlow(
                                    activity, null,
                                    product, MDUpsellFrom.NORMAL_POST_PCU, false, true, "multi-pcu", cta_button_url
                                )
                            }
                        } else {
                            BaseAppInstallHelper.openAppLink(cta_button_url)
                        }
                        // This is set after either path, once the CTA tap has been handled.
                        multiPcuActivity.needsScrollRestore = true
                    }

                    R.id.btn_no_thanks -> {
                        // The row is removed before persistPcuList runs, so the saved list no
                        // longer holds the dismissed item.
                        multiPcuActivity.adapter.removeAt(position)
                        multiPcuActivity.persistPcuList()
                    }

                }
            }
        }
    }

    /**
     * Turns each JSON entry into a DynamicTheme keyed by the entry key, using the entry's
     * text_color. A later entry with the same key replaces the earlier theme in the map.
     */
    override fun onEntry(key: String, jo: JSONObject) {
        val hash = target as HashMap<String?, DynamicTheme?>
        val theme = DynamicTheme(key, jo.optString("text_color"))
        hash[key] = theme
    }

    /**
     * Both factories ignore their argument and return the same target instance for every call or
     * task.
     */
    override fun create(call: Call): EventListener {
        return target as EventListener
    }

    override fun create(taskuuid: UUID): TaskEventListener {
        return target as TaskEventListener
    }


    override fun onItemClick(item: DeluxeItem) {
        // Kind 16 handles a depth pick. Every other kind delegates the item to
        // DeluxeSizeFragment.applySizeSelection.
        when (kind) {
            16 -> {
                // A depth pick selects that depth's sku of the same size: the cart count moves
                // from the old sku to it, as when the size page moves a depth back to thin, and the
                // preview, quantity and list follow the new selection.
                val fragment = target as DeluxeDepthFragment
                val helper = McRibDeluxeDataHelper.getInstance()
                val oldSku = helper.selectedSku.sku
                // The count is read before removeSlot clears the old sku. Reversing the two steps
                // would move a zero or missing count onto the new sku.
                val count = fragment.currentItem.getSizeCount(oldSku)
                fragment.currentItem.removeSlot(oldSku)
                fragment.currentItem.setCount(count, item.skuInfo.sku)
                // The helper's shared selection and the fragment's own sku are both updated before
                // the size box, quantity and change callback are refreshed.
                helper.selectedSku = item.skuInfo
                fragment.skuInfo = item.skuInfo
                fragment.refreshSizeBox(null)
                fragment.updateQuantityDisplay()
                fragment.onSkuChanged(item.skuInfo)
            }

            else ->
                DeluxeSizeFragment.applySizeSelection(target as DeluxeSizeFragment, item)
        }
    }

    override fun onResultSelected(quantity: Int, size: String?) {
        when (kind) {
            // Kind 14 shows the quantity after the localized label and stores it on the activity.
            // For example, quantity 3 shows "<label> 3".
            14 -> {
                val activity = target as MDFullScreenPoActivity
                val binding: ActivityMdFullScreenPoBinding = activity.binding
                binding.chooseQuantity.text =
                    FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " " + quantity
                activity.quantity = quantity
            }

            else -> {
                val factory = target as SizePickerAndQtyFactory
                // Other kinds ignore the quantity and only send the "Tee.size.clicked" event with
                // the display name of the size. A null size throws NullPointerException at size!!.
                val sizeName = factory.getSizeName(size!!)
                val properties = JSONObject()
                properties.put("size", sizeName)
                AmplitudeEventHelper.sendAmplitudeEvent("Tee.size.clicked", properties)
            }
        }
    }

    override fun onItemClick(
        adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Moves the single selection in a color list. For example, with A selected and B tapped, A
        // gets enabled = true and B gets enabled = false, and both rows are redrawn.
        val selector = target as ColorPreviewSelectorView
        // the current choice is the first item without the flag; flag it and clear the clicked one
        val previous: ColorPreviewItem? = selector.adapter.data.firstOrNull { !it.enabled }
        if (previous != null) {
            previous.enabled = true
        }
        selector.adapter.notifyItemChanged(selector.adapter.getItemPosition(previous))
        // A tap position outside the data leaves clicked null, so no row is flagged and null is
        // passed to applyColorItem.
        val clicked: ColorPreviewItem? = selector.adapter.data.getOrNull(position)
        if (clicked != null) {
            clicked.enabled = false
        }
        selector.adapter.notifyItemChanged(position)
        selector.applyColorItem(clicked)
        // Both the immediate listener and the debounced listener receive the same form value
        // computed after the change. Either listener may be absent.
        selector.contentChangeListener?.invoke(selector.getFormValue(), selector)
        selector.contentDebounceChangeListener?.invoke(selector.getFormValue(), selector)
    }

    /**
     * Any item tap only refreshes the generate button. The adapter, view and position are not
     * used.
     */
    override fun onClick(adapter: BaseQuickAdapter<Any, *>, view: View, position: Int) {
        ((target) as AIStickerFragment).updateGenerateButton()
    }

    /**
     * Kind 11 dismisses the progress dialog when admin sign-in is needed. Otherwise it disables
     * the deals SDK and runs the deals checkout for the activity. Every other kind dismisses the
     * AddAnotherDialog whatever the flag.
     */
    override fun onStateChanged(isAdminSignInNeeded: Boolean) {
        when(kind){
            11 -> {
                val activity = target as MyDealsListActivity
                if (isAdminSignInNeeded) {
                    activity.dismissProgressLoadDialog()
                } else {
                    MyDealsSDKManager.getInstance().enabled = false
                    MyDealStatusManager.myDealsCheckOut(activity, false)
                }
            }
            else ->  {
                val dialog = target as AddAnotherDialog
                dialog.dismiss()

            }

        }
    }

    override fun onImageLoaded(
        position: String?,
        view: View?,
        finalImageBitmap: Bitmap?
    ) {
        when (kind) {
            15 -> {
                val fragment = target as McRibDeluxeFragment
                // The view must be non-null and laid out in a RelativeLayout, or this line throws.
                val layoutParams = view!!.layoutParams as RelativeLayout.LayoutParams
                if (finalImageBitmap != null) {
                    layoutParams.width = DeviceUtil.getScreenWidth(fragment.activity)
                    val screenWidth = DeviceUtil.getScreenWidth(fragment.activity)
                    // Fits the banner to the screen width and keeps its aspect ratio. For example,
                    // a 1000x500 bitmap on a 1080-pixel-wide screen gets height 500*1080/1000 =
                    // 540. Multiplying before the integer division keeps that precision.
                    layoutParams.height = finalImageBitmap.height * screenWidth / finalImageBitmap.width
                }
                // The params are applied even when no bitmap arrived, and the pager is always
                // shown after the banner.
                view.layoutParams = layoutParams
                (view as ImageView).scaleType = ImageView.ScaleType.FIT_XY
                fragment.showPhotoPager()
            }

            25 -> {
                val activity = target as MDStaticPCAActivity
                // Kind 25 shows the bitmap only when it exists and has positive width and height.
                // Otherwise the current image stays.
                if (finalImageBitmap != null && finalImageBitmap.width > 0 && finalImageBitmap.height > 0) {
                    activity.fullScreenImage.setImageBitmap(finalImageBitmap)
                }
            }

            else -> {
                // Every unlisted kind only hides the SMS overlay's loading indicator. This happens
                // whether or not a bitmap arrived, and the position and view are not used.
                val smsTextOverlay = target as SMSTextOptInOverlay
                val binding: MdSmsTextOverlayBinding =
                    smsTextOverlay.binding
                binding.loading.visibility = View.GONE
            }
        }
    }
}
