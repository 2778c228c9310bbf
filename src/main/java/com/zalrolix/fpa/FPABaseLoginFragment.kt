/*
 * Provides a base fragment that can suspend a caller until the fragment returns after a pause, and
 * can move on after an item is added to the cart. addItemToCartOrLogin stores one continuation and
 * marks a login as pending. onPause sets isPaused, and endLoginPendingAfterPause resumes the
 * stored continuation with false once both flags hold; it runs from onResume and whenever the view
 * reaches STARTED. gotoShippingAddress does not touch that state.
 */
package com.zalrolix.fpa

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.model.AfterAddItemParams
import com.zalrolix.fpa.pages.activity.AddAnotherActivity
import com.zalrolix.fpa.pages.activity.AddAnotherPageConfig
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity
import com.zalrolix.fpa.pages.activity.ShoppingCartPageConfig
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucdcontract.BaseToolbarFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

abstract class FPABaseLoginFragment : BaseToolbarFragment() {
    private var isPaused = false
    private var isLoginPending = false
    private var loginContinuation: Continuation<Boolean>? = null

    /**
     * The stored continuation is only ever resumed with false, and is cleared afterwards so it is
     * never resumed twice.
     */
    suspend fun addItemToCartOrLogin(afterAddFrom: String? = null): Boolean = suspendCoroutine { continuation ->
        loginContinuation?.resume(false)
        loginContinuation = continuation
        lifecycleScope.launch {
            val readyState = Lifecycle.State.STARTED
            // Throws if the fragment is not attached to an activity.
            requireActivity()
            isLoginPending = true
            // The check runs every time the view reaches STARTED, until lifecycleScope is
            // cancelled.
            viewLifecycleOwner.repeatOnLifecycle(readyState) {
                endLoginPendingAfterPause()
            }
        }
    }

    fun gotoShippingAddress(
        data: AddToCartResponse? = null,
        afterAddFrom: String? = null
    ) {
        val configuration = UCDTemplateRepository.currentConfigurations()
        val needSendToFriend = configuration?.flags?.isSendToFriend ?: false
        val params =
            AfterAddItemParams(needSendToFriend, false, afterAddFrom)

        val activity = requireActivity()
        val shippingConfigured = data?.shippingAddress != null

        // An addAnotherPoster in the response wins: the add-another screen opens and the method
        // returns.
        data?.addAnotherPoster?.let { poster ->
            FPABaseActivity.start(activity, AddAnotherActivity::class.java, AddAnotherPageConfig(poster, shippingConfigured))
            return
        }

        if (params.isSendFriend) return

        // The cart opens only when a shipping address is present or params.skipAddress is set.
        if (!shippingConfigured && !params.skipAddress) return

        val from: String? = params.from
        // A page config is passed only when from is non-empty.
        val config = if (!from.isNullOrEmpty()) ShoppingCartPageConfig(null, from) else null
        ShoppingCartActivity.start(activity, config)
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        // This runs before isPaused is cleared, so a resume that follows a pause still sees
        // isPaused as true.
        endLoginPendingAfterPause()
        isPaused = false
    }

    /** Coming back after a pause ends the pending call with false. */
    private fun endLoginPendingAfterPause() {
        if (isPaused && isLoginPending) {
            isLoginPending = false
            loginContinuation?.resume(false)
            loginContinuation = null
        }
    }
}
