/*
 * Packs many small zero-argument actions into one Function0: invoke branches on caseId and casts
 * target to the type that case needs, so a mismatched pair throws ClassCastException. Cases that
 * only act, such as finishing an activity, showing or hiding a view or opening the camera, return
 * Unit. The other cases return a value built from target, such as a new DAO over its database, a
 * Handler, an iterator, a serial descriptor or a preferences store. Any caseId outside 0 to 28
 * reaches the else branch, which expects a DataStoreImplV4. The class holds only its two
 * constructor values, so one instance can be invoked repeatedly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalrolix.gallerylib.widget

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewConfiguration

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.platform.style.ShaderBrushSpan

import com.chuckerteam.chucker.internal.data.room.ChuckerDatabase_Impl
import com.chuckerteam.chucker.internal.data.room.HttpTransactionDao_Impl
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.alnoro.jallator.workflow.pages.selectbox.SelectBoxUpsellActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.database.OrderedPhotoDao_Impl
import com.alnoro.wrenda.commonlibrary.database.OrderedPhotoDatabase_Impl
import com.alnoro.wrenda.commonlibrary.database.UpgradeSharedPreferences
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.fragment.FragmentLookupAction
import com.zalrolix.gallerylib.googlephoto.db.GooglePhotoDatabase_Impl
import com.zalrolix.gallerylib.googlephoto.db.MediaItemDao_Impl
import com.zalrolix.gallerylib.smartalbum.db.LocationCacheDao_Impl
import com.zalrolix.gallerylib.smartalbum.db.SmartAlbumDatabase_Impl
import com.zalrolix.gallerylib.tools.DataStoreImplV3
import com.zalrolix.gallerylib.tools.DataStoreImplV4
import com.zalrolix.gallerylib.tools.MoreSecurePreferences
import com.zalrolix.myorders.orderdetail.reprint.ReprintViewModel
import com.zalrolix.order.Reprint
import com.zalrolix.pay.braintreepayments.card.bin.BinDao_Impl
import com.zalrolix.pay.braintreepayments.card.bin.BinDatabase_Impl
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.ChatGPTMessageDatabase_Impl
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.dao.ChatGPTMessageDao_Impl
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageTextOptionAdapter
import com.zalrolix.screens.mydeals.upsell.product.multipcu.MultiPcuAdapter
import com.zalrolix.screens.mydeals.upsell.sku.SkuDao_Impl
import com.zalrolix.screens.mydeals.upsell.sku.SkuDatabase_Impl
import com.zalrolix.ucd.view.UcdFoldedView
import com.zalrolix.ucd.fragment.UCDCalendarDesignFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction

import org.json.JSONObject

import kotlin.jvm.internal.Ref

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.hashCodeImpl

import kotlin.reflect.KType

/**
 * target may be null only for case 17, which returns it unchanged; every other case casts it to a
 * non-null type and throws on null.
 */
class SwitchFunction0(val target: Any?, val caseId: Int) : Function0<Any?> {
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    override fun invoke(): Any? {
        when(caseId) {
            0 -> {
                (target as FragmentLookupAction).invoke()
                return Unit
            }
            1 -> {
                val recyclerView = target as ZalroLixRecyclerView2
                // The touch slop is in pixels, scaled for the display density of the view's
                // context, and is returned boxed as Any.
                return ViewConfiguration.get(recyclerView.getContext()).scaledTouchSlop as Any
            }
            2 -> {
                (target as MyOrderDetailActivity).finish()
                return Unit
            }
            3 -> {
                val viewModel = target as ReprintViewModel
                val reprint: Reprint? = viewModel.currentReprint
                // A reprint is returned only when currentReprint is set and AppInfo.isPBApp() is
                // false; otherwise the result is null.
                return if (reprint != null && !AppInfo.isPBApp()) reprint else null
            }
            4 -> {
                val context = target as Application
                // A third of the screen width, for example 1080 gives 360.
                return (DeviceUtil.getScreenWidth(context) / 3) as Any
            }
            5 -> {
                val database = target as BinDatabase_Impl
                // Each call constructs a new DAO bound to the given database instance, and cases
                // 10, 13, 14, 25, 26 and 27 follow the same pattern.
                return BinDao_Impl(database)
            }
            6 -> {
                val activity = target as MDUUCDActivity
                // finishUcdActivities runs before openUcdActivity, which receives the manager's
                // current product and this activity's isUpsellPending flag.
                MyDealsSDKManager.finishUcdActivities()
                MyDealsSDKManager.getInstance().openUcdActivity(activity, MDUpsellManager.getInstance().currentProduct, activity.isUpsellPending, false)
                return Unit
            }
            7 -> {
                val holder = target as AIMessageTextOptionAdapter.CategoryViewHolder
                holder.deleteView.setVisibility(View.VISIBLE)
                return Unit
            }
            8 -> {
                // The ref is read when invoke runs, not when this function is created, so the view
                // hidden is whichever one the ref holds at that moment; a null element is skipped.
                val previousViewRef = target as Ref.ObjectRef<View?>
                val previousView = previousViewRef.element
                if (previousView != null) {
                    previousView.setVisibility(View.INVISIBLE)
                }
                return Unit
            }
            9 -> {
                val adapter = target as MultiPcuAdapter
                // toFloat forces float division, so a height of 2400 over a referenceHeight of
                // 1200 gives 2.0 and fractions are kept, and a zero referenceHeight yields
                // Infinity instead of throwing.
                val scaleValue = DeviceUtil.getScreenHeight(adapter.context).toFloat() / adapter.referenceHeight
                return scaleValue as Any
            }
            10 -> {
                val database = target as SkuDatabase_Impl
                return SkuDao_Impl(database)
            }
            11 -> {
                val foldedView = target as UcdFoldedView
                val mainLooper: Looper = foldedView.getContext().getMainLooper()
                // The Handler posts to the main thread of the view's context, whatever thread
                // invoke runs on.
                return Handler(mainLooper)
            }
            12 -> {
                val fragment = target as UCDCalendarDesignFragment
                fragment.openCamera()
                return Unit
            }
            13 -> {
                val database = target as ChatGPTMessageDatabase_Impl
                return ChatGPTMessageDao_Impl(database)
            }
            14 -> {
                val database = target as ChuckerDatabase_Impl
                return HttpTransactionDao_Impl(database)
            }
            15 -> {
                // Cases 15 and 16 return a new iterator over target's elements, and case 17 hands
                // target back as it is.
                return (target as Array<*>).iterator()
            }
            16 -> {
                return (target as Iterable<*>).iterator()
            }
            17 -> {
                return target
            }
            18 -> {
                val serializer = target as PolymorphicSerializer<*>
                // The descriptor is named kotlinx.serialization.Polymorphic with OPEN kind, its
                // builder block is handed to DispatchFunction with case 22, and withContext
                // attaches the serializer's base class.
                return buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic", PolymorphicKind.OPEN, builder = { DispatchFunction(serializer, 22)(this) }
                ).withContext(serializer.baseClass)
            }
            19 -> {
                val serializer = target as SealedClassSerializer<*>
                // Builds a SEALED descriptor with two elements: type, described as a String, and
                // value, a CONTEXTUAL descriptor whose name embeds the base class's simple name,
                // so a base class Shape gives kotlinx.serialization.Sealed<Shape>.
                return buildSerialDescriptor(
                    "com.jalnera.androidsdk.internal.network.events.EventMetadata", PolymorphicKind.SEALED) {
                    element("type", String.serializer().descriptor)
                    element("value", buildSerialDescriptor("kotlinx.serialization.Sealed<" + serializer.baseClass.simpleName + '>', SerialKind.CONTEXTUAL))
                }
            }
            20 -> {
                val types = target as ArrayList<KType>
                // Returns the classifier of the first type only, and an empty list throws
                // IndexOutOfBoundsException.
                return types.get(0).classifier
            }
            21 -> {
                val descriptor = target as SerialDescriptorImpl
                // The hash combines the descriptor with its type parameter descriptors through
                // hashCodeImpl.
                return descriptor.hashCodeImpl(descriptor.typeParametersDescriptors)
            }
            22 -> {
                val serializer = target as ObjectSerializer<*>
                // Builds an OBJECT descriptor named kotlin.Unit, whose builder block is handed to
                // DispatchFunction with case 23.
                return buildSerialDescriptor(
                    "kotlin.Unit", StructureKind.OBJECT, builder = { DispatchFunction(serializer, 23)(this) })
            }
            23 -> {
                val span = target as ShaderBrushSpan
                // No shader until the span has a specified, non-empty size
                return if (span.size != Size.Unspecified && !span.size.isEmpty()) span.shaderBrush.createShader(span.size) else null
            }
            24 -> {
                val activity = target as SelectBoxUpsellActivity
                // Every step from reading itemObj to starting the upsell flow is inside one try,
                // so a missing or malformed productInfo or a failure in the managers is printed,
                // and the case still returns Unit.
                try {
                    val item = activity.itemObj
                    val productInfo: String? = item.productInfo
                    val productObj = JSONObject(productInfo)
                    val product = MDProductFactory.createProductFromSkus(productObj, false)
                    // enabled is set to false before the click is tracked and the flow starts, so
                    // it stays false even if a later step throws.
                    MyDealsSDKManager.getInstance().enabled = false
                    // This is null when product is null, when it has no skus, or when the list is
                    // empty, and then no item click is tracked.
                    val skuId = product?.skus?.firstOrNull()?.sku
                    skuId?.let { activity.trackItemClick(it) }
                    // The parsed JSON and the product built from it, which may be null, are passed
                    // on together with the activity's source.
                    MDUpsellManager.getInstance().startUpsellFlow(activity, productObj, product, MDUpsellFrom.DEALS_BEFORE_CHECKOUT, true, false, activity.source, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return Unit
            }
            25 -> {
                val database = target as GooglePhotoDatabase_Impl
                return MediaItemDao_Impl(database)
            }
            26 -> {
                val database = target as OrderedPhotoDatabase_Impl
                return OrderedPhotoDao_Impl(database)
            }
            27 -> {
                val database = target as SmartAlbumDatabase_Impl
                return LocationCacheDao_Impl(database)
            }
            28 -> {
                val store = target as DataStoreImplV3
                val app = GalleryLib.getApp()
                // The store's file name gets a v3 suffix, so a store named prefs opens prefsv3.
                val fileName = store.fileName + "v3"
                val sp = MoreSecurePreferences(app, fileName)
                return sp as Any
            }
            else -> {
                val store = target as DataStoreImplV4
                // The same suffix rule applies with v4, so prefs becomes prefsv4, passed as both
                // name arguments along with false.
                return UpgradeSharedPreferences(GalleryLib.getApp(), "${store.fileName}v4", "${store.fileName}v4", false)
            }
        }
    }
}
