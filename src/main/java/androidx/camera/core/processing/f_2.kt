package androidx.camera.core.processing

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.camera2.internal.u
import androidx.camera.core.DynamicRange
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.CancellationSignal
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import com.adjust.sdk.OnDeeplinkResolvedListener
import com.braintreepayments.api.card.Card
import com.braintreepayments.api.card.CardClient
import com.braintreepayments.api.card.CardTokenizeCallback
import com.braintreepayments.api.core.AnalyticsEventParams
import com.braintreepayments.api.core.Configuration
import com.braintreepayments.api.core.ConfigurationCallback
import com.braintreepayments.api.googlepay.GooglePayClient
import com.braintreepayments.api.googlepay.GooglePayPaymentAuthRequestCallback
import com.braintreepayments.api.googlepay.GooglePayRequest
import com.braintreepayments.api.paypal.PayPalAccountNonce
import com.braintreepayments.api.paypal.PayPalClient
import com.braintreepayments.api.paypal.PayPalInternalTokenizeCallback
import com.braintreepayments.api.paypal.PayPalTokenizeCallback
import com.braintreepayments.api.threedsecure.CardinalInitializeCallback
import com.braintreepayments.api.threedsecure.ThreeDSecureClient
import com.braintreepayments.api.threedsecure.ThreeDSecurePaymentAuthRequestCallback
import com.braintreepayments.api.threedsecure.ThreeDSecureRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsTasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartFragment
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingItemDialog
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.attribution.AdjustAttributionProvider
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionDeeplinkCallback
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DeeplinkParams
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.tools.CALMailerOverlayUtil
import com.zalrolix.calendar.tools.MailerCoverOverlayInfo
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.screens.MDBaseDesignFragment
import com.zalrolix.screens.mydeals.list.MyDealsListActivity
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicUpsell
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.find
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.DynamicBottomButtonClickListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.`DynamicBottomButtonClickListener$showAddNewProductPO$1$1$2`
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.PersonalizeProductFragment
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.view.KeyboardEditText
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.pcu.DynamicScrollableFragment
import com.zalrolix.ucd.editmenuview.UCDSelectDieCutMenuView
import com.zalrolix.ucd.event.MDAddAnotherTrackEvent
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.view.u0_2
import com.zalrolix.utils.AlertDialogHelper
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.ItemClickSupport
import com.yubico.yubikit.android.transport.nfc.NfcDispatcher
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

/**
 * Shared callback implementation: [kind] selects the behaviour and
 * [first], [second] and [third] hold the captured values.
 */
class f_2(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?,
) : CallbackToFutureAdapter.Resolver<Any>, ListenerSet.Event<Any>, Consumer<Any>,
    CancellationSignal.OnCancelListener, PayPalInternalTokenizeCallback, ConfigurationCallback,
    CardinalInitializeCallback, Continuation<Any, Any>, OnSuccessListener<Any>, ShoppingItemDialog.ClickCallBack,
    ObservableOnSubscribe<Any>, MDResourceHelper.OnImageLoadedListener, AddAnotherDialog.ClickCallBack,
    KeyboardEditText.KeyboardListener, ItemClickSupport.OnItemClickListener, NfcDispatcher.OnTagHandler,
    OnDeeplinkResolvedListener, SynchronizationGuard.CriticalSection<Any> {

    /**
     * Every callback casts first, second and third to the types its own constructor call stored,
     * so an instance only serves the callback it was built for; any other callback throws
     * ClassCastException. Kind 0 selects the DefaultSurfaceProcessor branch of attachCompleter,
     * and the third slot is never read on that path.
     */
    constructor(processor: DefaultSurfaceProcessor, dynamicRange: DynamicRange) :
        this(processor, 0, dynamicRange, Collections.EMPTY_MAP)

    /**
     * attachCompleter treats every kind other than 0 as a DualSurfaceProcessor.
     */
    constructor(processor: DualSurfaceProcessor, dynamicRange: DynamicRange) :
        this(processor, 1, dynamicRange, Collections.EMPTY_MAP)

    /**
     * loadEventInfo and flag are dropped; invoke reads back only the event time, the load data and
     * the error.
     */
    constructor(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        flag: Boolean,
    ) : this(eventTime, 2, mediaLoadData, error)

    /**
     * flag is not stored; subscribe sends every kind other than 13 to the download branch.
     */
    constructor(
        fragment: DynamicScrollableFragment,
        seeMeUrl: FPImageLoader.ISeeMeUrl,
        phenType: String?,
        flag: Boolean,
    ) : this(fragment, 18, seeMeUrl, phenType)

    /**
     * Both branches block on get() until the image load completes, so the subscription has to run
     * on a thread that may wait.
     */
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        when (kind) {
            13 -> {
                val overlayInfo = first as MailerCoverOverlayInfo
                val albumId = second as String
                val background = third as Bitmap
                // This fetch sits outside the try, so a load failure leaves subscribe by exception
                // instead of being logged; only composing and saving are guarded.
                val overlay =
                    Glide.with(FPLib.getInstance().appContext).e().P(overlayInfo.imageUrl).R()
                        .get() as Bitmap
                try {
                    val newPath =
                        CALPhotoBook.getCoverSnapshotPathWithGiftMailer(albumId)
                    ImageUtil.saveBitmapToStorageOverride(
                        CALMailerOverlayUtil.composeOverlay(overlay, background, overlayInfo),
                        File(newPath)
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                // True is emitted even when composing or saving failed and was only logged, so
                // subscribers learn that the attempt finished, not that the file exists.
                emitter.onNext(true)
                emitter.onComplete()
            }

            else -> {
                val fragment = first as DynamicScrollableFragment
                val seeMeUrl = second as FPImageLoader.ISeeMeUrl
                val phenType = third as String?
                val currentTimeMillis = System.currentTimeMillis()
                val imageLoader = FPImageLoader.getInstance()
                fragment.context
                val file = Glide.with(imageLoader.appContext)
                    .b(File::class.java)
                    .a(RequestManager.n)
                    .P(seeMeUrl)
                    .R()
                    .get() as File
                // The load time covers the whole blocking download and is tracked only when a type
                // is given.
                if (phenType != null) {
                    fragment.trackTimeEvent(phenType, System.currentTimeMillis() - currentTimeMillis, false)
                }
                emitter.onNext(file)
                emitter.onComplete()
            }
        }
    }

    override fun accept(o: Any?) {
        // The window index is taken from the dispatcher when the event fires, not when this
        // callback was built.
        val dispatcher = first as MediaSourceEventListener.EventDispatcher
        val mediaPeriodId = second as MediaSource.MediaPeriodId
        val mediaLoadData = third as MediaLoadData
        (o as MediaSourceEventListener)
            .U(dispatcher.windowIndex, mediaPeriodId, mediaLoadData)
    }

    override fun onCaptionChoice(z: Boolean) {
        val f = first as ShoppingCartFragment
        val upsellingCell = second as CartSummary.UpSellingCell
        val switch = third as CompoundButton
        // Accepting adds the caption and leaves the dialog to the caller. Declining unchecks the
        // switch, so it shows the refusal, and dismisses the dialog.
        if (z) {
            f.addCaption(upsellingCell)
            AmplitudeEventHelper.sendAmplitudeEvent("BackPrinting.AddCaption.Tapped")
        } else {
            switch.isChecked = false
            f.shoppingItemDialog.dismiss()
            AmplitudeEventHelper.sendAmplitudeEvent("BackPrinting.NoThanks.Tapped")
        }
    }

    override fun onBackPressed() {
        val fragment = first as PersonalizeProductFragment
        val keyboardEditText = second as KeyboardEditText
        val textView = third as TextView
        // Hiding the keyboard restores the grey tint and label colour whatever the outcome of the
        // checks below.
        keyboardEditText.setBackgroundTintList(
            ColorStateList.valueOf(
                ResHelper.getColor(
                    R.color.clrGreyDD
                )
            )
        )
        textView.setTextColor(ColorStateList.valueOf(ResHelper.getColor(R.color.grey)))
        // Invalid input always reports invalid. Valid input counts as changed only when it differs
        // from the last saved text, and TextUtils.equals treats two nulls as equal, so hiding the
        // keyboard without editing saves nothing.
        if (fragment.areTextFieldsComplete()) {
            if (!TextUtils.equals(fragment.lastTextValue, fragment.buildPreviewText())) {
                fragment.savePersonalizationItems()
            }
        } else {
            fragment.showSignUpRequiredDialog()
        }
    }

    /**
     * Kind 0 selects the DefaultSurfaceProcessor, and every other kind the DualSurfaceProcessor.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any {
        when (kind) {
            0 -> {
                val f = first as DefaultSurfaceProcessor
                val dynamicRange = second as DynamicRange
                f.e(a_2(f, dynamicRange, completer), u(1))
            }

            else -> {
                val f = first as DualSurfaceProcessor
                val dynamicRange = second as DynamicRange
                f.e(a_2(f, dynamicRange, completer), u(1))
            }
        }
        // CallbackToFutureAdapter keeps this string as the future's debug tag.
        return "Init GlRenderer"
    }

    override fun execute(): Any? {
        DefaultScheduler.a(
            first as DefaultScheduler,
            second as TransportContext,
            third as EventInternal
        )
        // The critical section's result is not used, so null is returned.
        return null
    }

    override fun onImageLoaded(s: String?, view: View?, bitmap: Bitmap?) {
        when (kind) {
            14 -> {
                val myAdapter = first as MyDealsListActivity.MyAdapter
                val myDealHeaderHolder =
                    second as MyDealsListActivity.MyAdapter.MyDealHeaderHolder
                val headerLayoutParams = third as ViewGroup.LayoutParams
                val activity = myAdapter.activity
                if (bitmap != null) {
                    val screenWidth = DeviceUtil.getScreenWidth(activity)
                    val spacerView = myDealHeaderHolder.spacerView
                    val headerShowMoreMyDealsItemIv = myDealHeaderHolder.headerImage
                    val layoutParams = spacerView.layoutParams
                    // The spacer takes the part of the screen not covered by the image weight, out
                    // of 11, plus one pixel after truncation. With weight 8 on a 1080-pixel
                    // screen, 3 × 1080 / 11 = 294.5, truncated to 294, giving 295.
                    layoutParams.width =
                        ((11.0f - MyDealsListActivity.MyAdapter.getImageWeight(
                            activity
                        )) * screenWidth.toFloat() / 11.0f
                                ).toInt() + 1
                    myDealHeaderHolder.spacerView.layoutParams = layoutParams
                    headerLayoutParams.width = screenWidth
                    // The header keeps the bitmap's aspect ratio at full screen width: a 1200×600
                    // bitmap on a 1080-pixel screen gives 600 / 1200 × 1080 = 540.
                    headerLayoutParams.height =
                        (bitmap.height.toFloat() / bitmap.width.toFloat() * screenWidth.toFloat()).toInt()
                    myDealHeaderHolder.headerContainer.layoutParams = headerLayoutParams
                    headerShowMoreMyDealsItemIv.setImageBitmap(bitmap)
                    headerShowMoreMyDealsItemIv.scaleType = ImageView.ScaleType.FIT_XY
                } else {
                    // Without a bitmap the header collapses to zero height instead of leaving
                    // empty space.
                    headerLayoutParams.height = 0
                    myDealHeaderHolder.headerContainer.layoutParams = headerLayoutParams
                }
            }

            else -> {
                val activity = first as MDGiftPCAActivity
                val moduleInfo = second as MDProductFactory.MDProductInfo
                val imageSize = third as SizeF
                val layoutParams =
                    activity.productImageView.layoutParams as RelativeLayout.LayoutParams
                if (moduleInfo.hasFixedTopMargin) {
                    layoutParams.topMargin = moduleInfo.fixedTopMargin
                } else {
                    // Without a fixed margin, the top margin scales the image height by scaledSize
                    // over baseSize.
                    layoutParams.topMargin =
                        (imageSize.height * MDGiftPCAActivity.scaledSize / MDGiftPCAActivity.baseSize).toInt()
                }
                if (bitmap != null) {
                    val imageWidth = imageSize.width
                    layoutParams.width = imageWidth.toInt()
                    // The image keeps its aspect ratio at imageSize.width. Multiplying before
                    // dividing keeps integer precision: a 400×300 bitmap at width 200 gives 300 ×
                    // 200 / 400 = 150. A null bitmap leaves the current width and height
                    // unchanged.
                    layoutParams.height =
                        bitmap.height * imageWidth.toInt() / bitmap.width
                }
                activity.productImageView.layoutParams = layoutParams
                activity.productImageView.scaleType = ImageView.ScaleType.FIT_XY
            }
        }
    }

    override fun onAddAnotherChoice(z: Boolean) {
        when (kind) {
            15 -> {
                val fragment = first as DynamicFragment
                val param = second as DynamicUiCell.ViewParam?
                val addDialog = third as AddAnotherDialog
                if (z) {
                    MDAmplitudeEventHelper.getInstance()
                    MDAmplitudeEventHelper.logEvent(
                        "MyDeals.BuyMore.PO.CTA.Clicked",
                        MDAmplitudeEventHelper.defaultProperties()
                    )
                    EventBus.getDefault().d(MDAddAnotherTrackEvent())
                    // A missing upsell activity returns here, before addDialog.dismiss() at the
                    // end of this branch, so the dialog stays open; the early returns below for an
                    // unknown sequence name or a missing default SKU do the same.
                    val cancel = fragment.upsellActivity ?: return
                    cancel.showLoading()
                    MDUpsellManager.getInstance().resetState()
                    if (param != null) {
                        val optString = param.json?.optString("sequence_name")
                        if (optString != null) {
                            // Deals already held by the upsell manager are searched first; the
                            // drawer info list is parsed only when none has a matching sequence
                            // name.
                            val propertyInfo =
                                MDUpsellManager.getInstance().getMyDeals().firstOrNull {
                                    (it as MDProductFactory.MDProductInfo).sequenceName == optString
                                } as MDProductFactory.MDProductInfo?
                                    ?: MyDealsRepository.getInstance()
                                        .loadMyDealsFromDrawerInfo()
                                        ?.optJSONArray("list")
                                        ?.find {
                                            it.getString("sequence_name") == optString
                                        }
                                        ?.let {
                                            MDProductFactory
                                            MDProductFactory.parseProductInfo(it, false)
                                        }
                                    ?: return
                            propertyInfo.upsellSession = MDUpsellManager.getInstance().currentUpsellSession()
                            val productTemplateInfo = propertyInfo.defaultSku() ?: return
                            val productType = propertyInfo.templateId
                            // A non-empty templateId on the product wins over the default SKU's;
                            // when both are null or empty the product starts without a template.
                            val str =
                                if (productType == null || productType.isEmpty()) productTemplateInfo.templateId else propertyInfo.templateId
                            if (str == null || str.length <= 0) {
                                MDUpsellManager.getInstance()
                                    .startProduct(propertyInfo.productKey, propertyInfo)
                            } else {
                                MDUpsellManager.getInstance().startProductWithTemplate(
                                    propertyInfo.productKey,
                                    propertyInfo,
                                    str
                                )
                            }

                            // The product is wrapped in a Ref so the template callback can read
                            // the same object after loading.
                            val productRef = Ref.ObjectRef<MDProductFactory.MDProductInfo>()
                            productRef.element = propertyInfo
                            TemplateManager.getInstance()
                                .loadTemplate(
                                    propertyInfo,
                                    productTemplateInfo,
                                    `DynamicBottomButtonClickListener$showAddNewProductPO$1$1$2`(
                                        productRef,
                                        fragment
                                    )
                                )
                        }
                    }
                } else {
                    MDAmplitudeEventHelper.getInstance()
                    MDAmplitudeEventHelper.logEvent(
                        "MyDeals.BuyMore.PO.NoThanks.Clicked",
                        MDAmplitudeEventHelper.defaultProperties()
                    )
                    EventBus.getDefault().d(MDAddAnotherTrackEvent())
                    // The decline path requires an upsell activity; a null one throws
                    // NullPointerException before the dialog is dismissed.
                    fragment.upsellActivity!!.goNext()
                }
                addDialog.dismiss()
            }

            19 -> {
                val dynamicItem = first as DynamicItem
                val viewParam = second as Ref.ObjectRef<*>
                val any = third as com.zalrolix.screens.mydeals.upsell.product.dynamic.page.m
                if (z) {
                    EventBus.getDefault().d(MDAddAnotherTrackEvent())
                    dynamicItem.upsells.clear()
                    val skuKeyProductIdArr = viewParam.element as JSONArray?
                    if (skuKeyProductIdArr != null) {
                        // Each array entry becomes one upsell with quantity 1, from index 0
                        // through the last inclusive; an empty or null array leaves the list
                        // cleared, and a non-object entry yields null sku and product IDs.
                        var i = 0
                        val length: Int = skuKeyProductIdArr.length() - 1
                        if (length >= 0) {
                            while (true) {
                                val dynamicUpsell = DynamicUpsell()
                                dynamicUpsell.skuKey =
                                    skuKeyProductIdArr.optJSONObject(i)
                                        ?.optString("sku_key")
                                dynamicUpsell.quantity = 1
                                dynamicUpsell.productId =
                                    skuKeyProductIdArr.optJSONObject(i)?.optString("product_id")
                                dynamicItem.upsells.add(dynamicUpsell)
                                if (i == length) {
                                    break
                                } else {
                                    i++
                                }
                            }
                        }
                    }
                } else {
                    EventBus.getDefault().d(MDAddAnotherTrackEvent())
                }
                // The callback gets the choice on both paths, while this branch never dismisses a
                // dialog itself.
                any.invoke(z)
            }

            else -> {
                val activity: Activity = first as MDBaseUpsellActivity
                val fragment: MDBaseDesignFragment = second as MDBaseDesignFragment
                val addDialog: AddAnotherDialog = third as AddAnotherDialog
                // A destroyed activity or another dialog already showing makes this choice a
                // no-op, and the add-another dialog is neither handled nor dismissed.
                if (activity.isDestroyed || AlertDialogHelper.isDialogShowing(activity)) {
                } else if (z) {
                    var currentProduct: Any? = MDUpsellManager.getInstance().currentItem()
                    if (currentProduct == null) {
                        currentProduct =
                            MDUpsellManager.getInstance().getSelectedCartItems()
                                .firstOrNull() as MDCart.MDCartItem?
                    }

                    // The current item is preferred, then the first selected cart item;
                    // "null_item" is stored when neither exists, so the value is never null.
                    MDProductJsonManager.lastAddAnotherItem = currentProduct ?: "null_item"
                    DynamicBottomButtonClickListener.handleAddAnother(fragment, addDialog)
                } else {
                    McTrackingUtils.trackMcMenuBuyMorePONoThanksClick("")
                    // The decline is recorded before moving on, then state is saved and refreshed
                    // in that order.
                    MDProductJsonManager.addAnotherDeclined = true
                    (activity as? IBaseUpsell)?.goNext()
                    MDProductJsonManager.saveToJson()
                    MDProductJsonManager.InnerPhotoManager.removeStalePhotos()
                    addDialog.dismiss()
                }
            }
        }
    }

    /**
     * A non-null first runnable runs alone; only without it is the transition cancelled and the
     * third runnable run.
     */
    override fun onCancel() {
        (first as Runnable?).let { runnable ->
            if (runnable == null) {
                (second as Transition).cancel()
                (third as Runnable).run()
            } else {
                runnable.run()
            }
        }
    }

    override fun invoke(o: Any?) {
        val eventTime = first as AnalyticsListener.EventTime
        val mediaLoadData = second as MediaLoadData
        val iOException = third as IOException
        (o as AnalyticsListener).I(eventTime, mediaLoadData, iOException)
    }

    override fun onDeeplinkResolved(s: String?) {
        val originUri = first as Uri
        val callback = second as AttributionDeeplinkCallback
        val provider = third as AdjustAttributionProvider
        // A null or blank result falls back to the original URI. wasExpanded is true only when a
        // non-blank result differs from it: resolving "a" to "a" gives false, resolving it to "b"
        // gives true.
        val resolved = s?.takeIf { it.isNotBlank() } ?: originUri.toString()
        val wasExpanded = !s.isNullOrBlank() && s != originUri.toString()
        Log.i(
            "AdjustAttrProvider",
            "processAndResolveDeeplink resolved: origin=$originUri, resolved=$resolved, wasExpanded=$wasExpanded"
        )
        callback.onDeeplink(
            DeeplinkParams(
                originUri.toString(),
                resolved,
                false,
                false,
                provider.buildTrackingParams(originUri.toString(), resolved, false)
            )
        )
    }

    override fun onItemClicked(view: RecyclerView?, i: Int, view1: View?) {
        val view = first as UCDSelectDieCutMenuView
        val uCDConfigurations = second as UCDConfigurations?
        val onDieCutSelected = third as u0_2
        // A missing die cut gives an empty icon, and a missing id reaches the callback as -1. The
        // adapter is refreshed before the callback so the new selection is already drawn.
        val icon = uCDConfigurations?.getDieCut()
            ?.getAllDieCuts()
            ?.get(i)
            ?.getIcon() ?: ""
        view.selectedIcon = icon
        view.selectedId = uCDConfigurations?.getDieCut()
            ?.getAllDieCuts()
            ?.get(i)
            ?.getId()
        view.adapter.notifyDataSetChanged()
        onDieCutSelected.invoke(view.selectedId ?: -1, view.selectedIcon)
    }

    override fun onResult(configuration: Configuration?, e: Exception?) {
        when (kind) {
            // Kind 6 handles 3D Secure, kind 25 card tokenization and every other kind Google Pay;
            // the configuration and error go through unchanged.
            6 -> {
                ThreeDSecureClient.f(
                    first as ThreeDSecureClient,
                    second as String,
                    third as ThreeDSecurePaymentAuthRequestCallback,
                    configuration,
                    e
                )
            }
            25 -> {
                CardClient.a(
                    first as CardClient,
                    second as CardTokenizeCallback,
                    third as Card,
                    configuration,
                    e
                )
            }

            else -> {
                GooglePayClient.c(
                    first as GooglePayClient,
                    second as GooglePayRequest,
                    third as GooglePayPaymentAuthRequestCallback,
                    configuration,
                    e
                )
            }
        }
    }

    override fun onSuccess(o: Any?) {
        RolloutsStateSubscriptionsHandler.a(
            first as RolloutsStateSubscriptionsHandler,
            second as Task<*>,
            third as RolloutsStateSubscriber,
            o as ConfigContainer
        )
    }

    override fun then(task: Task<Any>): Any? {
        // Kind 8 handles Crashlytics, kind 9 Remote Config activation and every other kind the
        // realtime config client.
        return when (kind) {
            8 -> {
                return CrashlyticsTasks.a(
                    first as TaskCompletionSource<Any>,
                    second as AtomicBoolean,
                    third as CancellationTokenSource,
                    task
                )
            }

            9 -> {
                return FirebaseRemoteConfig.d(
                    first as FirebaseRemoteConfig,
                    second as Task<*>,
                    third as Task<*>,
                    task
                )
            }

            else -> {
                return (ConfigRealtimeHttpClient.b(
                    first as ConfigRealtimeHttpClient,
                    second as Task<*>,
                    third as Task<*>,
                    task
                ))
            }
        }
    }

    override fun onResult(nonce: PayPalAccountNonce?, e: Exception?) {
        PayPalClient.b(
            first as PayPalClient,
            second as PayPalTokenizeCallback,
            third as AnalyticsEventParams,
            nonce,
            e
        )
    }

    override fun onResult(s: String?, e: Exception?) {
        ThreeDSecureClient.d(
            first as ThreeDSecureClient,
            second as ThreeDSecureRequest,
            third as ThreeDSecurePaymentAuthRequestCallback,
            s,
            e
        )
    }
}
