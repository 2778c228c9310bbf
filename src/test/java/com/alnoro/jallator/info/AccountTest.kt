package com.alnoro.jallator.info

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Test
    fun loginAnswerSignsInAndLogoutSignsOut() {
        Account.processLoginSuccess(JSONObject("""{"result":true,"sessionKey":"s-1",
            "customerInfo":{"email":"ann@example.com","firstName":"Ann","freeNum":3}}"""))
        assertTrue(Account.hasLogin())
        assertEquals("s-1", Account.getSessionKey())
        assertEquals("ann@example.com", Account.getEmail())
        assertEquals(3, Account.getFreeCount())

        Account.logoutBySessionExpired()
        assertFalse(Account.hasLogin())
        assertNull(Account.getEmail())
    }

    @Test
    fun failedLoginKeepsTheServerAnswerUntilCleared() {
        Account.processLoginFailed(JSONObject("""{"result":false,"error":16,"message":"Wrong password"}"""))
        assertFalse(Account.hasLogin())
        assertEquals("Wrong password", Account.getFailReason())
        assertEquals(16, Account.getFailLoginJson()!!.optInt("error"))
        Account.clearLocalInstanceInfo()
        assertNull(Account.getFailReason())
    }

    @Test
    fun accountUpdateMergesCustomerInfo() {
        Account.processLoginSuccess(JSONObject("""{"sessionKey":"s-2","customerInfo":{"email":"bo@example.com","freeNum":1}}"""))
        Account.onUpdateSuccess(JSONObject("""{"result":true,"freeNum":5,"lastOrderNo":"A100"}"""))
        assertEquals("bo@example.com", Account.getEmail())
        assertEquals(5, Account.getFreeCount())
        assertTrue(Account.isReturningUser())
        Account.decreaseRemainReprintCount()
        assertEquals(0, Account.getRemainReprintCount())
        Account.logoutByDeleteUser()
    }
}
