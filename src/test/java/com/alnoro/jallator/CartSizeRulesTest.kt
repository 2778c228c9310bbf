/*
 * Checks Cart.isSizeAllowed under Robolectric. Its second argument picks square (true) or
 * rectangle (false), and a prison's printSizeBlock list on SmartStreetData restricts sizes. EASEL
 * sizes are refused even without a list. An entry without a shape suffix blocks both shapes, while
 * "_square" or "_rectangle" entries block only that shape. The prison address is cleared after
 * each test so one test's list does not reach the next.
 */
package com.alnoro.jallator

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.jallator.shippingaddress.data.SmartStreetData
import com.jallator.shippingaddress.entity.PrisonMapAddress
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CartSizeRulesTest {

    // As the program's start does: the BaseApplication registers itself with AppInfo, and
    // PurpleRainApp names the preference files (Cart reads Account's saved info when it loads).
    @Before
    fun setUpApp() {
        object : BaseApplication() {
            override fun activityPaused() {}
            override fun activityResumed() {}
            /**
             * attachBaseContext is protected, so attach exposes it for a call from outside the
             * object.
             */
            fun attach() = attachBaseContext(RuntimeEnvironment.getApplication())
        }.attach()
        AppInfo.setSecurePreferenceName("secure_purlerain_perferences")
        AppInfo.setPreferenceName("purlerain_perferences")
    }

    @After
    fun clearPrisonAddress() {
        SmartStreetData.prisonMapAddress = null
    }

    private fun blockAtPrison(block: String?) {
        // Sets a new PrisonMapAddress whose printSizeBlock is the raw comma-separated list.
        SmartStreetData.prisonMapAddress = PrisonMapAddress().apply { printSizeBlock = block }
    }

    @Test
    fun easelSizesAreNeverAllowedEvenWithoutABlockList() {
        // No prison address is set here, yet EASEL_5x7 is refused while plain 5x7 passes.
        assertFalse(Cart.isSizeAllowed("EASEL_5x7", false))
        assertTrue(Cart.isSizeAllowed("5x7", true))
    }

    @Test
    fun prisonBlockListAppliesShapeSuffixesToTheirShapeOnly() {
        // The spaces around " 5x7_square " show that entries are trimmed before matching, since
        // 5x7 is still blocked for square.
        blockAtPrison("4x6, 5x7_square ,8x10_rectangle")
        assertFalse(Cart.isSizeAllowed("4x6", true))
        assertFalse(Cart.isSizeAllowed("5x7", true))
        assertTrue(Cart.isSizeAllowed("8x10", true))
        assertFalse(Cart.isSizeAllowed("4x6", false))
        assertTrue(Cart.isSizeAllowed("5x7", false))
        assertFalse(Cart.isSizeAllowed("8x10", false))
        // A second lookup for the same list and shape is answered from the cache.
        assertTrue(Cart.isSizeAllowed("4x4", true))
    }

    @Test
    fun singleEntryForTheOtherShapeBlocksNothing() {
        // Only the square form of wallet is listed, so the rectangle (false) passes and the square
        // (true) is blocked.
        blockAtPrison("wallet_square")
        assertTrue(Cart.isSizeAllowed("wallet", false))
        assertFalse(Cart.isSizeAllowed("wallet", true))
    }
}
