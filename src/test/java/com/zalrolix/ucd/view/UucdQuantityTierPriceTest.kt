/*
 * Drives UucdQuantityLayout, the quantity picker, through its binding the way a user would. picker
 * builds one with three price tiers, starting at quantities 1, 10 and 50 with sale prices 10.00,
 * 8.00 and 6.00 against a retail price of 10.00, and with a cap of 500. type then writes a
 * quantity into the input. The tests read what the layout shows: the price text, the next-tier
 * hint, the minimum warning, and whether the minus button and the input are enabled. setUpApp must
 * run before any picker is built.
 */
package com.zalrolix.ucd.view

import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.pelvobex.lib.network.responses.product.TierDiscountRange
import com.zalrolix.ucd.fragment.PCDifferentDesignViewModel
import com.zalrolix.ucd.model.NextDiscountInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The quantity picker of the product page (B2BUucdPdpFragment): the tier price for the typed quantity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UucdQuantityTierPriceTest {
    // As the program's start does: the BaseApplication registers itself with AppInfo (ResHelper reads it).
    @Before
    fun setUpApp() {
        // attachBaseContext is protected, so only a subclass can call it; the attach helper exists
        // to reach it.
        object : BaseApplication() {
            override fun activityPaused() {}
            override fun activityResumed() {}
            fun attach() = attachBaseContext(RuntimeEnvironment.getApplication())
        }.attach()
    }

    /**
     * Amounts are in hundredths: a sale value of 800 shows as $8.00, and the shared 1000 shows as
     * the retail $10.00.
     */
    private fun tier(minQty: Int, sale: String) =
        TierDiscountRange(null, null, "$", null, minQty, null, "1000", sale, null, null, 1)

    private fun picker(): UucdQuantityLayout {
        val picker = UucdQuantityLayout(RuntimeEnvironment.getApplication(), null)
        // maxQty 500 is the cap the last test types past. minQty is null here, so the minimum of 2
        // in the warning comes from the ViewConfig.
        picker.nextDiscountInfo = NextDiscountInfo(
            content = null, originPrice = null, subtotal = null, qty = null, salePrice = null, type = null,
            minQty = null, maxQty = 500, salePriceTail = null, symbol = "$", nextDiscountSelectItemItems = null,
            compValue = null, compValueDesc = null, isFirstOneFree = null, priceAndUp = null, isTier = 1,
            tierDiscountRangeList = listOf(tier(1, "1000"), tier(10, "800"), tier(50, "600")),
            nextQtyDesc = "", nextQty = null, diffPerzMaxQty = null,
        )
        // The callback does nothing and gives no activity or fragment manager, so the tests can
        // only check views.
        val callback = object : UucdQuantityViewCallback {
            override fun activity(): FragmentActivity? = null
            override fun fragmentManager(): FragmentManager? = null
            override fun setQty(viewType: ViewType, quantity: Int, differentDesign: Boolean) {}
        }
        // The 2 passed here is the minimum that the refusal test expects to see in the warning
        // text.
        picker.configure(1, ViewConfig(MinusPlusInputType(), true, true, false, 2, 1000, PCDifferentDesignViewModel(), callback))
        return picker
    }

    /**
     * The tests read the views right after setText, so the picker has to react to the text change
     * at once, with no further call.
     */
    private fun UucdQuantityLayout.type(quantity: String): UucdQuantityLayout =
        apply { binding.ucdPdpQuantityInput.setText(quantity) }

    /**
     * The hint reads as null whenever it isn't VISIBLE, whatever text it still holds.
     */
    private val UucdQuantityLayout.nextDiscount: String?
        get() = binding.tvDiscountDes.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test
    fun theTypedQuantityShowsItsTierPriceAndTheNextTier() {
        // 25 lies between 10 and 50, so the tier starting at 10 applies: $8.00 against $10.00,
        // with 50 as the next tier.
        val picker = picker().type("25")
        assertEquals("$8.00 $10.00", picker.binding.originalDiscountPrice.text.toString())
        assertEquals("Next discount at qty: 50", picker.nextDiscount)
        assertEquals(View.GONE, picker.binding.tvMinQtyRequired.visibility)
        assertTrue(picker.binding.quantityMinus.isEnabled)

        picker.type("50")
        assertEquals("$6.00 $10.00", picker.binding.originalDiscountPrice.text.toString())
        // 50 starts the last tier, so there is no next discount to hint at.
        assertEquals(null, picker.nextDiscount)

        // The first tier sells at the full price: one price, no strike-through.
        picker.type("9")
        // 9 falls below 10, so the first tier applies, and its sale price equals the retail price.
        assertEquals("$10.00", picker.binding.originalDiscountPrice.text.toString())
        assertEquals("Next discount at qty: 10", picker.nextDiscount)
    }

    @Test
    fun theQuantityCanBeTypedAgainBackOnTheFirstPage() {
        val picker = picker()
        val pages = picker.config!!.differentDesignViewModel
        pages.currentPage.value = 2
        // The state is refreshed by this explicit call after each page change; setting currentPage
        // alone is not relied on.
        picker.updateQuantityState()
        assertFalse(picker.binding.ucdPdpQuantityInput.isEnabled)

        pages.currentPage.value = 1
        picker.updateQuantityState()
        assertTrue(picker.binding.ucdPdpQuantityInput.isEnabled)
    }

    @Test
    fun aFirstOneFreeTipLeavesTheOriginalPriceStruckThrough() {
        val picker = picker()
        // The copy keeps the three tiers and only adds the first-one-free tip.
        picker.nextDiscountInfo = picker.nextDiscountInfo!!.copy(isFirstOneFree = "1st one FREE")
        picker.type("25")
        val shown = picker.binding.originalDiscountPrice.text as Spanned
        // At 25 the text shows the retail $10.00 and then the tip, instead of the $8.00 tier
        // price; the single strike covers characters 0 to 6.
        assertEquals("$10.00 1st one FREE", shown.toString())
        val strike = shown.getSpans(0, shown.length, StrikethroughSpan::class.java).single()
        assertEquals(0, shown.getSpanStart(strike))
        assertEquals("$10.00".length, shown.getSpanEnd(strike))
    }

    @Test
    fun aQuantityBelowTheMinimumOrAboveTheMaximumIsRefused() {
        val picker = picker().type("1")
        assertEquals("Min qty required: 2", picker.binding.tvMinQtyRequired.text.toString())
        assertEquals(View.VISIBLE, picker.binding.tvMinQtyRequired.visibility)
        // 1 is below the minimum of 2, and the minus button is expected to be disabled.
        assertFalse(picker.binding.quantityMinus.isEnabled)

        picker.type("501")
        // 501 is over maxQty 500, so the input is rewritten to 500, and the price is then that of
        // the tier from 50, $6.00.
        assertEquals("500", picker.binding.ucdPdpQuantityInput.text.toString())
        assertEquals("$6.00 $10.00", picker.binding.originalDiscountPrice.text.toString())
    }
}
