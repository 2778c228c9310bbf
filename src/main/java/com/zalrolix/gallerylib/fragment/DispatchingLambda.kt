// HandlerContext and its handler are internal to kotlinx-coroutines.
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalrolix.gallerylib.fragment

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.sqlite.SQLiteConnection
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.google.firebase.perf.util.KeyboardVisibleStateListener
import com.alnoro.jallator.workflow.pages.account.DialogClickListener
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.database.OrderedPhotoDao_Impl
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.ignoreNewLine
import com.zalrolix.fplib.tools.Utils
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.databinding.GDialogSelectedGalleryBinding
import com.zalrolix.gallerylib.googlephoto.db.MediaItemDao_Impl
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.pay.braintreepayments.BasePayHelper
import com.zalrolix.pay.braintreepayments.PayHelper
import com.zalrolix.pay.braintreepayments.PaymentCallback
import com.zalrolix.pay.exception.InvalidBtTokenException
import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.PhotoSlot
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.RequestState
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SerialPcuDetailFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ContentImageLoadingListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.DesignerGuidePage
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.RotateView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.CollageCanvasRotateFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.RotateButtonFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.SizeAndQtyFactory
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate
import com.zalrolix.screens.mydeals.upsell.product.pca.DispatchRunnable
import com.zalrolix.screens.mydeals.upsell.sku.SkuDao_Impl
import com.zalrolix.screens.mydeals.upsell.sku.SkuEntity
import com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragmentV2
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.kt.getColorFilterOption
import com.zalrolix.ucd.database.UCDMDRealCartDao_Impl
import com.zalrolix.ucd.database.UCDMDRealCartEntity
import com.zalrolix.ucd.database.UCDOriginalTemplateEntity
import com.zalrolix.ucd.database.UCDTemplateDao_Impl
import com.zalrolix.ucd.database.UCDTemplateEntity
import com.zalrolix.ucd.database.UCDTemplateUpdateEntity
import com.zalrolix.ucd.database.UCDUploadPhotoDao_Impl
import com.zalrolix.ucd.database.UCDUploadPhotoEntity
import com.zalrolix.ucd.fragment.B2BUucdPdpFragment
import com.zalrolix.ucd.fragment.B2CUucdPdpFragment
import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.InventoryResponse
import com.zalrolix.ucd.view.mduucd.OptionItem
import com.zalrolix.utils.resourceToString
import com.pelvobex.lib.network.responses.product.AttributeValue
import kotlinx.coroutines.android.HandlerContext
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.Locale

// Shared single-argument function; caseIndex selects the behaviour, receiver and payload are the captured values.
class DispatchingLambda(
    val caseIndex: Int,
    val receiver: Any?,
    val payload: Any?
) : (Any?) -> Any? {
    /**
     * Each call takes its one argument as p1 and picks a branch by caseIndex. The casts of
     * receiver and payload in a branch must match what the creator stored, or the call throws
     * ClassCastException. Any caseIndex outside 0 to 28 falls to the last branch, which treats
     * receiver as OrderedPhotoDao_Impl. Most branches return Unit; branches 10, 15 to 19, 22 and
     * 26 return the value of their last expression.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            // Case 0 ignores p1 and takes the bean from payload, so each lambda is bound to one
            // item; a null deleteClickListener makes the call do nothing.
            0 -> (receiver as GalleryAdapter).run { this.deleteClickListener?.invoke(payload as BaseGalleryBean); Unit }
            // Case 1 takes the bean from p1. payload holds the dialog binding, which goes to the
            // positive-button listener together with the bean and this dialog. The null negative
            // listener only closes the dialog.
            1 -> (receiver as SelectedGalleryDialog).run {
                val bean = p1 as BaseGalleryBean
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage(com.zalrolix.fpie.R.string.g_unselect_confirm_dialog_title)
                val dialog = builder.setPositiveButton(com.zalrolix.fpie.R.string.g_unselect_confirm_dialog_delete, DialogClickListener(payload as GDialogSelectedGalleryBinding, 6, bean, this)).setNegativeButton(com.zalrolix.fpie.R.string.g_unselect_confirm_dialog_cancel, null).create()
                dialog.show()
                Unit
            }
            // Case 2 handles a token result. A non-empty token goes to all seven helpers in the
            // listed order. A null or empty token reports InvalidBtTokenException to
            // braintreePayListener and, when waitForReady is set, fails the deferred with a second
            // instance. onFinish runs on both paths when payload is not null.
            2 -> (receiver as PayHelper).run {
                val deferred = this.readyDeferred
                val waitForReady = this.waitForReady
                val token = p1 as String?
                if (!token.isNullOrEmpty()) {
                    listOf<BasePayHelper>(this.cardPayHelper, this.googlePayHelper, this.threeDSecureHelper, this.paypalHelper, this.venmoHelper, this.localPaymentHelper, this.sepaPayHelper).forEach { it.onTokenReceived(token) }
                    // The deferred completes only after every helper has the token, so code
                    // awaiting it sees them all ready.
                    if (waitForReady) { deferred.complete(Unit) }
                } else {
                    this.braintreePayListener.onError(InvalidBtTokenException())
                    if (waitForReady) { deferred.completeExceptionally(InvalidBtTokenException()) }
                }
                (payload as PaymentCallback?)?.onFinish()
                Unit
            }
            // Case 3 maps each JSONObject through the payload function and appends the result to
            // the receiver list; a null p1 adds nothing, so the list can end up shorter than the
            // number of calls.
            3 -> (receiver as ArrayList<Any?>).run { (p1 as JSONObject?)?.let { this.add((payload as (JSONObject) -> Any?).invoke(it)) }; Unit }
            // Case 4 uses a Ref that shares a ProgressDialog with the code that built the lambda.
            // Start shows the dialog; Error and Complete dismiss it first, logging any failure,
            // and then update the page. A null state matches no type and reaches the throwing
            // else.
            4 -> (receiver as Ref.ObjectRef<*>).run {
                val fragment = payload as SerialPcuDetailFragment
                when (val state = p1 as RequestState?) {
                    is RequestState.Start -> (this.element as ProgressDialog).show()
                    is RequestState.Error -> {
                        // This cast throws ClassCastException before the dismiss if the host
                        // activity is not MDUpsellTemplateActivity.
                        fragment.requireActivity() as MDUpsellTemplateActivity
                        try { (this.element as ProgressDialog).dismiss() } catch (e: Exception) { LoggerUtil.logException("Exception:", e) }
                        fragment.viewModel.pageState.value = PageState.Error(state.exception)
                    }
                    is RequestState.Complete -> {
                        val template = fragment.requireActivity() as MDUpsellTemplateActivity
                        try { (this.element as ProgressDialog).dismiss() } catch (e: Exception) { LoggerUtil.logException("Exception:", e) }
                        // Complete requires state.value to be a String; any other type throws
                        // here, after the dialog has already been dismissed.
                        template.setupTemplate(state.value as String)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            // Case 5 ignores p1 and shows the category name from payload after ignoreNewLine.
            5 -> (receiver as SerialPcuDetailFragment).run { this.binding.appCompatTextView.text = (payload as SeriesPcuCategoryItem).categoryName.ignoreNewLine(); Unit }
            // Case 6 lets the receiver flag choose the format. When true, the price is shown as
            // given. When false, it gets the TXT_AS_LOW_AS text and a space in front, so "12.99"
            // becomes that text followed by " 12.99".
            6 -> (receiver as Boolean).run {
                val fragment = payload as SerialPcuDetailFragment
                val price = p1 as String
                if (this) { fragment.binding.price.text = price } else { fragment.binding.price.text = com.zalrolix.fpie.R.string.TXT_AS_LOW_AS.resourceToString() + " " + price }
                Unit
            }
            // Case 7 loads the image at the payload URL into guideBackground, with progressBar
            // shown while it loads. The listener gets the device type, read again on each call,
            // and this page.
            7 -> (receiver as DesignerGuidePage).run {
                val type = DeviceUtil.checkDeviceType(AppInfo.getApplication())
                val guideBinding = this.binding
                guideBinding.guideBackground.display(
                    payload as String?,
                    guideBinding.progressBar, listener = ContentImageLoadingListener(type, this))
                Unit
            }
            // Cases 8 and 9 ignore p1; a null viewParam throws NullPointerException.
            8 -> (receiver as RotateView).run { this.setContent((payload as CollageCanvasRotateFactory).viewParam!!.text); Unit }
            9 -> (receiver as RotateView).run { this.setContent((payload as RotateButtonFactory).viewParam!!.text); Unit }
            // Case 10 returns a sort key for an indexed ItemInfo. It is the index of the first SKU
            // whose sku equals addAnotherProductId, or else the first whose addAnotherProductId
            // equals it, or else Int.MAX_VALUE. With skus [A, B] and id B the key is 1; with an
            // unknown or null id it is Int.MAX_VALUE.
            10 -> (receiver as SizeAndQtyFactory).run {
                val skuInfos = payload as List<MDProductFactory.MDSKUInfo>
                ((p1 as IndexedValue<*>).value as ItemInfo).addAnotherProductId?.let { id ->
                    skuInfos.indexOfFirst { it.sku == id }.takeIf { it >= 0 } ?: skuInfos.indexOfFirst { it.addAnotherProductId == id }.takeIf { it >= 0 }
                } ?: Int.MAX_VALUE
            }
            // Cases 11 and 12 insert through the same adapter on connection p1, one with a single
            // entity and one with a list.
            11 -> (receiver as SkuDao_Impl).run { this.insertAdapter.insert(p1 as SQLiteConnection, payload as SkuEntity); Unit }
            12 -> (receiver as SkuDao_Impl).run { this.insertAdapter.insert(p1 as SQLiteConnection, payload as ArrayList<SkuEntity>); Unit }
            // Case 13 does nothing when Utils.isFastDoubleClick() reports a rapid repeat;
            // otherwise it passes the payload product and the chosen AttributeValue from p1 on to
            // contentFactory.
            13 -> (receiver as ProductsByCategoryCodeFragmentV2).run { if (!Utils.isFastDoubleClick()) { this.contentFactory.invoke(payload as ProductItem, p1 as AttributeValue) }; Unit }
            // In case 14 the roles swap: the fragment is payload and receiver is the list given to
            // getColorFilterOption. A product whose quickOptions is null sends null as the second
            // argument.
            14 -> (payload as ProductsByCategoryCodeFragmentV2).run {
                val item = p1 as ProductItem
                if (!Utils.isFastDoubleClick()) { this.contentFactory.invoke(item, (item.quickOptions as List<AttributeValue>?)?.getColorFilterOption(receiver as List<Nothing>)) }
                Unit
            }
            // Cases 15 and 17 to 19 return the row id from insertAndReturnId on connection p1;
            // case 16 returns the result of the update adapter's handle.
            15 -> (receiver as UCDMDRealCartDao_Impl).run { this.__insertAdapterOfUCDMDRealCartEntity.insertAndReturnId(p1 as SQLiteConnection, payload as UCDMDRealCartEntity) }
            16 -> (receiver as UCDTemplateDao_Impl).run { this.updateAdapter.handle(p1 as SQLiteConnection, payload as UCDTemplateUpdateEntity) }
            17 -> (receiver as UCDTemplateDao_Impl).run { this.insertAdapter.insertAndReturnId(p1 as SQLiteConnection, payload as UCDTemplateEntity) }
            18 -> (receiver as UCDTemplateDao_Impl).run { this.originalInsertAdapter.insertAndReturnId(p1 as SQLiteConnection, payload as UCDOriginalTemplateEntity) }
            19 -> (receiver as UCDUploadPhotoDao_Impl).run { this.insertAdapter.insertAndReturnId(p1 as SQLiteConnection, payload as UCDUploadPhotoEntity) }
            // Cases 20 and 21 cap the quantity picker at the inventory's remaining count, passing
            // false as the second argument.
            20 -> (receiver as B2BUucdPdpFragment).run { this.quantityLayout.setMaxQuantity((payload as InventoryResponse).remaining, false); Unit }
            21 -> (receiver as B2CUucdPdpFragment).run { this.quantityLayout.setMaxQuantity((payload as InventoryResponse).remaining, false); Unit }
            // Case 22 is a DisposableEffect body. It registers a KeyboardVisibleStateListener that
            // writes to the payload state, and returns an onDispose result that removes that same
            // listener instance, so the listener does not outlive the effect.
            22 -> (receiver as View).run {
                val gl = KeyboardVisibleStateListener(this, payload as MutableState<Boolean>)
                this.viewTreeObserver?.addOnGlobalLayoutListener(gl)
                (p1 as DisposableEffectScope).onDispose { this.viewTreeObserver?.removeOnGlobalLayoutListener(gl) }
            }
            // Case 23 ignores p1; it clears the receiver state first and then sets the payload
            // flag to true.
            23 -> (receiver as MutableState<Any?>).run { this.value = null; (payload as MutableState<Boolean>).value = true; Unit }
            // Case 24 acts only when the option key differs from the stored one. With state "A",
            // choosing "A" does nothing; choosing "B" stores "B" and then calls the receiver with
            // "B".
            24 -> (receiver as (String?) -> Any?).run {
                val state = payload as MutableState<String?>
                val item = p1 as OptionItem
                if (state.value != item.key) { state.value = item.key; this.invoke(state.value) }
                Unit
            }
            // Case 25 stores p1 in addition before handing the Children to the payload callback,
            // so the callback sees the new value.
            25 -> (receiver as Children).run { this.addition.value = p1 as String; (payload as (Children) -> Any?).invoke(this); Unit }
            // Case 26 builds a JournalTemplate from the receiver's entry under the template id p1,
            // stores it in the payload map under that id and returns it. The slot lists are
            // attached before parsing, so they keep whatever was parsed before any failure.
            26 -> (receiver as JSONObject).run {
                val templateId = p1 as String
                val layoutJson = this.optJSONObject(templateId)
                val template = JournalTemplate()
                val photoSlots = ArrayList<PhotoSlot>()
                template.photoSlots = photoSlots
                val captionSlots = ArrayList<CaptionSlot>()
                template.captionSlots = captionSlots
                // Any exception, including the NullPointerException raised when the id has no
                // object entry, is logged. The template is still stored, with whatever had been
                // parsed up to that point.
                try {
                    template.extraJson = layoutJson
                    template.category = layoutJson.optString("thumbnail")
                    // optInt gives 0 when "sort_index" is missing.
                    template.pageCount = layoutJson.optInt("sort_index")
                    val frontJson = layoutJson.optJSONObject("front")
                    val backJson = layoutJson.optJSONObject("back")
                    // The front object supplies the name and both slot lists; the back object
                    // supplies only previewUrl.
                    if (frontJson != null) {
                        template.name = frontJson.optString("mask_layer")
                        photoSlots.clear()
                        val photoArray = frontJson.optJSONArray("photo_slot")
                        if (photoArray != null) {
                            for (i in 0 until photoArray.length()) {
                                // Array entries that are not JSON objects are skipped, so slot
                                // indices need not match the array positions.
                                val photoJson = photoArray.optJSONObject(i) ?: continue
                                val photoSlot = PhotoSlot()
                                photoSlot.x = 0.0f; photoSlot.y = 0.0f; photoSlot.width = 0.0f; photoSlot.height = 0.0f; photoSlot.rotation = 1.0f
                                photoJson.optString("name")
                                // optDouble without a default gives NaN for a missing key, so a
                                // missing x, y, w or h becomes a NaN float; only add_image_scale
                                // falls back to 1.0.
                                photoSlot.x = photoJson.optDouble("x").toFloat()
                                photoSlot.y = photoJson.optDouble("y").toFloat()
                                photoSlot.width = photoJson.optDouble("w").toFloat()
                                photoSlot.height = photoJson.optDouble("h").toFloat()
                                photoSlot.rotation = photoJson.optDouble("add_image_scale", 1.0).toFloat()
                                photoSlots.add(photoSlot)
                            }
                        }
                        captionSlots.clear()
                        val textSlots = frontJson.optJSONArray("text_slot")
                        if (textSlots != null) {
                            for (i in 0 until textSlots.length()) {
                                val textSlot = textSlots.optJSONObject(i) ?: continue
                                val caption = CaptionSlot()
                                caption.text = textSlot.optString("name")
                                caption.left = textSlot.optDouble("x").toFloat()
                                caption.top = textSlot.optDouble("y").toFloat()
                                caption.width = textSlot.optDouble("w").toFloat()
                                caption.height = textSlot.optDouble("h").toFloat()
                                // The line height is fixed at 1.0 and not read from the JSON.
                                caption.lineHeight = 1.0f
                                caption.fontId = textSlot.optString("face")
                                caption.faceUrl = textSlot.optString("face_url")
                                caption.align = textSlot.optString("align")
                                caption.slotName = textSlot.optString("default_text_key")
                                // The scale defaults to 1.0, and the spacing and top offset
                                // default to 0.0 when the android-specific keys are absent.
                                caption.scale = textSlot.optDouble("text_scale_android", 1.0).toFloat()
                                caption.verticalPadding = textSlot.optDouble("text_spacing_android", 0.0).toFloat()
                                caption.rotate = textSlot.optDouble("text_top_offset_android", 0.0).toFloat()
                                // Color.parseColor throws for a missing or unparseable color; the
                                // exception is caught per caption, so the caption is still added
                                // without a parsed color.
                                try { caption.textColor = Color.parseColor(textSlot.optString("color")) } catch (e: Exception) { LoggerUtil.logException("exception:", e) }
                                captionSlots.add(caption)
                                // Formatting with the default locale means %f uses the device's
                                // decimal separator in this log line.
                                Log.d("JournalTemplate", String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f", caption.fontId, caption.scale, caption.verticalPadding, caption.rotate))
                            }
                        }
                    }
                    if (backJson != null) { template.previewUrl = backJson.optString("mask_layer") }
                } catch (e: Exception) { LoggerUtil.logException("exception:", e) }
                // The id is set outside the try, so it is present even when parsing failed.
                template.templateId = templateId
                (payload as HashMap<String, JournalTemplate>).put(templateId, template)
                Log.d("JournalTemplate", String.format("template id--->%s, template json %s", templateId, template.extraJson.toString()))
                template
            }
            // Case 27 removes pending posts of the payload runnable from the handler's queue; a
            // run that has already started is not stopped.
            27 -> (receiver as HandlerContext).run { this.handler.removeCallbacks(payload as DispatchRunnable); Unit }
            // Case 28 inserts a list of media items on connection p1.
            28 -> (receiver as MediaItemDao_Impl).run { this.__insertAdapterOfMediaItem.insert(p1 as SQLiteConnection, payload as ArrayList<Nothing>); Unit }
            else -> (receiver as OrderedPhotoDao_Impl).run { this.__insertAdapterOfOrderedPhotoEntity.insert(p1 as SQLiteConnection, payload as List<Nothing>); Unit }
        }
    }
}
