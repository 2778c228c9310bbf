/*
 * Checks the drop-down row that UcdPdpQuantitySpinnerAdapter builds for one
 * NextDiscountSelectItemItem that has both 12.00 and 9.00 prices. The row's label must be Spanned
 * and carry exactly one StrikethroughSpan. That span covers "$ 12.00 each", the symbol, price and
 * unit of the struck price, so the 9.00 is left unstruck.
 */
package com.zalrolix.ucd.view.adapter

import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.widget.FrameLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.NextDiscountSelectItemItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The product page's quantity list (B2BUucdPdpFragment's spinner): a tier row with a retail price shows it struck through. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UcdPdpQuantitySpinnerAdapterTest {
    // As the program's start does: the BaseApplication registers itself with AppInfo (ResHelper reads it).
    @Before
    fun setUpApp() {
        // As in the picker test, only a subclass can reach the protected attachBaseContext.
        object : BaseApplication() {
            override fun activityPaused() {}
            override fun activityResumed() {}
            fun attach() = attachBaseContext(RuntimeEnvironment.getApplication())
        }.attach()
    }

    @Test
    fun aDiscountedTierStrikesThroughItsRetailPrice() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = UcdPdpQuantitySpinnerAdapter(context, R.layout.item_ucd_select_quantity,
            listOf(NextDiscountSelectItemItem(25, null, null, "12.00", "9.00", "$", "each")))
        // The convertView passed is null, so no recycled row is reused. The FrameLayout only
        // serves as the row's parent.
        val row = adapter.getDropDownView(0, null, FrameLayout(context))
        val label = row.findViewById<TextView>(R.id.tv_quantity_spinner_item).text as Spanned
        val struck = label.getSpans(0, label.length, StrikethroughSpan::class.java).single()
        // This label puts a space between the symbol and the price, unlike the picker's "$10.00".
        assertEquals("$ 12.00 each", label.substring(label.getSpanStart(struck), label.getSpanEnd(struck)))
    }
}
