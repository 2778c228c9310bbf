package com.alnoro.jallator.workflow.pages.upsell

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import com.alnoro.jallator.Cart
import com.alnoro.jallator.tools.OverlayDialog
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

/**
 * Base of the upsell cart pages (WrapperShoppingCartActivity and its subclasses). It keeps the
 * running page in [instance], so helpers can reach or close it, and the upsell rows that its
 * listeners read and copy into the cart.
 */
abstract class UpsellShoppingCartActivity : BaseUpsellPaymentActivity() {

    /** The rows of the single upsell cells, by upsell key; each holds its chkUpsell box. */
    val upsellViews = HashMap<String, View>()

    /** The radio buttons of the grouped upsell cells, by upsell key. */
    val radioButtons = HashMap<String, RadioButton>()

    /** The overlay now shown, or null; UpsellDismissListener clears it when it closes. */
    var overlayDialog: OverlayDialog? = null

    /** The edit image of the shipping address row, dimmed by CartTouchListener while pressed. */
    var editAddressImage: ImageView? = null

    /** Set while a split order waits for its price answer; the price callbacks clear it and call onRequestFinished. */
    var splitOrderPending = false

    /** The container of the cart's item rows (R.id.item_container), emptied before the cart loads again. */
    @JvmField
    var pcuItemsContainer: ViewGroup? = null

    /** True while the cart is loading; the submit buttons stay disabled meanwhile. */
    private var cartLoading = false

    /** The page's layout, set as the content view when the page is created. */
    abstract fun getContentLayoutId(): Int

    /** Rebuilds the upsell rows from cartSummary. */
    abstract fun refreshUpsellViews()

    /** Shows the price again after a change that needs no new price request. */
    abstract fun refreshPrice()

    /** Checks the order and pays for it (the finalize button). */
    abstract fun validateAndSubmit()

    /** Sends the order (the submit button). */
    abstract fun submitOrder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        setContentView(getContentLayoutId())
        pcuItemsContainer = findViewById(R.id.item_container)
    }

    /** Shows the wait dialog while the cart loads, or closes it. */
    fun setProgressVisible(visible: Boolean) {
        if (visible) showProgressDialog4(null, Localize.getString(R.string.TXT_LOADING)) else dismissProgressSafely()
    }

    /** Marks the cart as loading (or done) and updates the submit buttons to match. */
    fun setCartLoading(loading: Boolean) {
        cartLoading = loading
        updateSubmitButtons()
    }

    /** Enables the continue and submit buttons of the page only while the cart is not loading. */
    fun updateSubmitButtons() {
        findViewById<View>(R.id.btnContinue)?.isEnabled = !cartLoading
        findViewById<View>(R.id.btnSubmitOrder)?.isEnabled = !cartLoading
    }

    /** The price answer of a pending split order came back: loading ends and the order is sent. */
    fun onRequestFinished() {
        setProgressVisible(false)
        setCartLoading(false)
        submitOrder()
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    /** Copies the checked upsell rows into the cart, which keeps the results of these rows only. */
    fun syncSelectedUpsells() {
        val cart = Cart.getInstance()
        cart.clearUpsellings()
        for ((key, button) in radioButtons) {
            if (button.isChecked) cart.addUpselling(key)
        }
        for ((key, row) in upsellViews) {
            if (row.findViewById<CompoundButton>(R.id.chkUpsell)?.isChecked == true) cart.addUpselling(key)
        }
        cart.retainUpsellingResults(HashSet(radioButtons.keys + upsellViews.keys))
    }

    /** Shows the claim overlay of a gift card link; a second one replaces the first. */
    fun showHcGcClaimDialog(url: String, cancelable: Boolean) {
        if (TextUtils.isEmpty(url) || isFinishing) return
        overlayDialog?.dismiss()
        val dialog = UpsellOverlayDialog(this, url)
        dialog.setOnDismissListener(UpsellDismissListener(this, dialog, 0))
        dialog.setCancelable(cancelable)
        overlayDialog = dialog
        dialog.show()
    }

    companion object {
        /** The upsell cart page now open, or null. */
        @JvmField
        var instance: UpsellShoppingCartActivity? = null
    }
}
