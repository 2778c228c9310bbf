package com.alnoro.jallator

import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkControllerTest {

    private fun process(url: String): DeepLinkController {
        val controller = DeepLinkController.sharedController()
        controller.clearAllDeepLinkData()
        controller.processDeepLink(url, DeepLinkController.urlGetParameters(url), DEEPLINK_FROM.OTHERS)
        return controller
    }

    @Test
    fun linkRecordsPagePromoInviteAndUtm() {
        val controller = process("fpapp://rewards?dgdg=SAVE10&invite_code=INV1&utm_source=mail")
        assertEquals(DeepLinkController.ACTION_MY_REWARDS, controller.getFirstUnappliedItem()!!.action)
        assertTrue(controller.hasActivePromo())
        assertEquals("SAVE10", controller.getPromoCode())
        assertEquals("INV1", controller.getDeepLinkInviteCode())
        assertEquals("utm_source=mail", DeepLinkController.getValidUtm())
        assertTrue(controller.isCurrentDeepLink("fpapp://rewards?dgdg=SAVE10&invite_code=INV1&utm_source=mail"))
    }

    @Test
    fun consumedOrExpiredPromoIsNoLongerActive() {
        val controller = process("fpapp://home?promo=SAVE10")
        controller.items.forEach { it.consumed = true }
        assertFalse(controller.hasActivePromo())
        assertFalse(process("fpapp://home?promo=OLD&promo_expiry=-1").hasActivePromo())
    }

    @Test
    fun clearingForgetsTheLinkButNotTheInvite() {
        val controller = process("fpapp://account_settings?promo=X&invite_code=INV2")
        assertEquals(11, controller.getFirstUnappliedItem()!!.getType())
        controller.clearAllDeepLinkData()
        assertNull(controller.getFirstUnappliedItem())
        assertFalse(controller.hasActivePromo())
        assertEquals("INV2", controller.getDeepLinkInviteCode())
    }
}
