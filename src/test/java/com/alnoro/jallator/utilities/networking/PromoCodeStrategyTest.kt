/*
 * Checks how PromoCodeStrategy.handlePromoError reacts to an error number and the code's source.
 * It shows what the call clears on the normal cart and which of its two active flags it sets. It
 * also shows what it marks as used in DeepLinkController, PromoOverlayController and PersistData's
 * preferences. JUnit builds the class anew for each test, so each test gets a fresh strategy, and
 * setUp installs a fresh cart as Cart.CartManager.normalCart. tearDown removes that cart so no
 * later test finds it.
 */
package com.alnoro.jallator.utilities.networking

import com.alnoro.jallator.Cart
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.tools.PersistData
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import org.junit.After
import org.junit.Assert.assertEquals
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
class PromoCodeStrategyTest {

    private val strategy = PromoCodeStrategy()
    private lateinit var cart: Cart

    // As the start does: the BaseApplication registers itself with AppInfo and PurpleRainApp names
    // the preference files; the cart is a fresh normal cart.
    @Before
    fun setUp() {
        // attach() only exposes the protected attachBaseContext with Robolectric's application;
        // the two lifecycle overrides do nothing here.
        object : BaseApplication() {
            override fun activityPaused() {}
            override fun activityResumed() {}
            fun attach() = attachBaseContext(RuntimeEnvironment.getApplication())
        }.attach()
        AppInfo.setSecurePreferenceName("secure_purlerain_perferences")
        AppInfo.setPreferenceName("purlerain_perferences")
        cart = Cart(null, Cart.CartType.NormalPrint)
        Cart.CartManager.normalCart = cart
        // The flag is static and usedUpCodeIsConsumedAtItsSourceForGood sets it to true, so
        // without this reset another test could start with it already set.
        PromoOverlayController.hasAppliedOnCurrentLaunch = false
    }

    @After
    fun tearDown() {
        Cart.CartManager.normalCart = null
    }

    @Test
    fun rejectedCodeLeavesTheCartAndOnlyItsSourceIsMarked() {
        cart.setPromoOverlayCode("PO10")
        // Source names match regardless of case here: "OVERLAY" clears the overlay code, just as
        // "overlay" drives the overlay path in the next test.
        assertEquals(0, strategy.handlePromoError(3, "OVERLAY"))
        assertEquals("", cart.overlayCode)
        assertTrue(strategy.overlayPromoActive)

        cart.setDeepLinkPromoCode("DL20")
        assertEquals(0, strategy.handlePromoError(3, "deeplink"))
        assertEquals("", cart.deepLinkCode)
        assertTrue(strategy.deepLinkPromoActive)
        // Marking the deeplink source drops the overlay mark set above, so only the latest source
        // stays marked.
        assertFalse(strategy.overlayPromoActive)
        // A source that is neither overlay nor deeplink gets a nonzero result instead of 0, here 1
        // for error 3.
        assertEquals(1, strategy.handlePromoError(3, "coupon"))
    }

    @Test
    fun usedUpCodeIsConsumedAtItsSourceForGood() {
        val links = DeepLinkController.sharedController()
        links.clearAllDeepLinkData()
        // Clearing first means links.items holds only what this promo link adds.
        links.processDeepLink("fpapp://home?promo=SAVE5", DeepLinkController.urlGetParameters("fpapp://home?promo=SAVE5"), DEEPLINK_FROM.OTHERS)
        assertEquals(0, strategy.handlePromoError(50, "deeplink"))
        assertTrue(links.items.isNotEmpty() && links.items.all { it.consumed })
        // With error 50 the items end up consumed and the deeplink flag stays false, unlike error
        // 3, which set it.
        assertFalse(strategy.deepLinkPromoActive)

        assertEquals(0, strategy.handlePromoError(5, "overlay"))
        assertTrue(PromoOverlayController.hasAppliedPromoOverlay())
        assertTrue(PromoOverlayController.hasAppliedOnCurrentLaunch)
        // The coupon result changes with the error number: 2 for error 5, against 1 for error 3.
        assertEquals(2, strategy.handlePromoError(5, "coupon"))
    }

    @Test
    fun sssDomainDisablesTheSssCode() {
        // A null source is accepted; the flag lands in PersistData's preferences, which is why
        // setUp names the preference files first.
        assertEquals(0, strategy.handlePromoError(44, null))
        assertTrue(PersistData.instance().prefs.getBoolean("cart_is_sss_promo_code_disabled", false))
    }
}
