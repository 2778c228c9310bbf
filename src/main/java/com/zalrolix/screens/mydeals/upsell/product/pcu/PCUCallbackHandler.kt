/*
 * One object serves three callback roles, with host and owner cast to different types in each. As
 * an Rx source it reports keyboard visibility for a DynamicScrollableFragment's view. As an
 * image-loaded listener it loads every photo slot of an InstantBookPCUActivity. As an insets
 * listener it sizes a TilesPCUActivity's status bar spacing before loading its images. Each method
 * casts on entry, so an instance works only in the role whose host and owner types it was built
 * with.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.product.formpcu.KeyboardVisibilityListener
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.util.Collections
import kotlin.math.max

class PCUCallbackHandler(
    private val host: KeyEvent.Callback,
    private val owner: Any
) : MDResourceHelper.OnImageLoadedListener, ObservableOnSubscribe<Boolean>, OnApplyWindowInsetsListener {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val view = host as View
        val listener =
            KeyboardVisibilityListener(owner as DynamicScrollableFragment, emitter, view, 3)
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // The canceller gets the same view and listener and runs when the emitter is disposed,
        // tying the layout listener's life to the subscription.
        emitter.setCancellable(ViewLayoutListenerCanceller(view, listener))
    }

    override fun onImageLoaded(s: String?, view: View?, bitmap: Bitmap?) {
        val activity = host as InstantBookPCUActivity
        val skuInfo = owner as MDProductFactory.MDSKUInfo
        for (i in 0 until activity.photoCount) {
            val items: List<MDCart.MDCartItem> =
                Collections.unmodifiableList<MDCart.MDCartItem>(MDBasePCUActivity.getCartItemsForUpsell() as List<MDCart.MDCartItem>)
            // with a cover, slot 4 shows the first photo and slot 5 the fifth one
            val cartItem: MDCart.MDCartItem
            // Without a cover, slot i takes item i, so the list must hold at least photoCount
            // items.
            if ("no_cover" != activity.assetKey) {
                cartItem = when (i) {
                    4 -> items[0]
                    5 -> items[4]
                    else -> items[i]
                }
            } else {
                cartItem = items[i]
            }
            MDResourceHelper.displayImage(
                cartItem.previewPath,
                FPImageSize(512, 512),
                activity.displayOptions,
                null,
                InstantBookPhotoLoadingListener(activity, i, cartItem)
            )
        }
        // PAINTED is posted once, after the loop has requested the load for every slot.
        MDBasePCUActivity.postChoice(skuInfo.upsellType, "PAINTED")
    }

    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        val activity = host as TilesPCUActivity
        val splashContainer = owner as View
        val displayCutout =
            compat.getInsets(WindowInsetsCompat.Type.displayCutout()) // returns the notch inset (or 0 when device has no cutout)
        val systemBarsInsets =
            compat.getInsets(WindowInsetsCompat.Type.systemBars()) // returns an Insets obj with top = status bar height
        // The larger of the two tops is used; for example, a 90 px cutout with a 63 px status bar
        // gives 90.
        activity.statusBarInset = max(displayCutout.top, systemBarsInsets.top)
        val frameLayout = activity.frameLayout
        if (frameLayout != null) {
            frameLayout.setPadding(
                frameLayout.paddingLeft,
                activity.statusBarInset,
                frameLayout.paddingRight,
                frameLayout.paddingBottom
            )
        }
        val content = activity.findViewById<View>(android.R.id.content)
        if (content is ViewGroup) {
            val sh = activity.spareView
            // The spare view is added once, full width with the inset as its height; later passes
            // only resize it.
            if (sh == null) {
                activity.spareView = View(activity)
                val params =
                    FrameLayout.LayoutParams(-1, activity.statusBarInset)
                activity.spareView?.layoutParams = params
                content.addView(activity.spareView)
            } else {
                val layoutParams = sh.layoutParams as FrameLayout.LayoutParams
                layoutParams.height = activity.statusBarInset
                activity.spareView?.layoutParams = layoutParams
            }
        }
        // The listener on the owner view is cleared before loadImages runs, and the insets are
        // returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(splashContainer, null)
        activity.loadImages()
        return compat
    }
}
