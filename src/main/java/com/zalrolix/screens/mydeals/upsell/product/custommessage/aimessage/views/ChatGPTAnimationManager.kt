/*
 * Drives the AI-message screen through a small state machine. The first-step animation and the
 * request are wrapped as Observables whose side effects record their subscriptions and the
 * response, and each state change goes through applyState. applyState clears the stored
 * subscriptions at states -1 and 3. Then, only while a fragment is attached, it sets that
 * fragment's controls, blank item and animations to match the state. fragmentHolder gets
 * onInactive after an error, and onActive after state 3.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.view.View
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model.ChatGPTMessageResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * state: -1 error, 0 start, 2 loading, 3 done
 */
class ChatGPTAnimationManager<RES : Any> {

    /**
     * The consumer classes also write this field directly, and a change reaches the screen only
     * when applyState runs.
     */
    @JvmField var state: Int = 0
    var response: RES? = null

    @JvmField var firstStepDisposable: Disposable? = null
    @JvmField var requestDisposable: Disposable? = null

    var aiMessageFragment: AIMessageFragment? = null
    var fragmentHolder: OnStateListener<RES>? = null

    interface OnStateListener<RES : Any> {
        fun onInactive()
        fun onActive(data: RES?)
    }

    /**
     * Starts the first step (the loading animation) from state 0. When it completes, the request's
     * state decides between loading (2) and done (3).
     */
    fun startFirstStep(firstStep: Observable<Any>): Observable<Any> {
        // The reset happens at call time, before anyone subscribes, so the inputs are locked at
        // once.
        state = 0
        applyState()
        return firstStep.doOnSubscribe { firstStepDisposable = it }
            .doOnComplete { firstStepDisposable?.dispose() }
            .doOnComplete(AnimationStateAction(this, 1))
    }

    /**
     * The request keeps its response. When it completes, the first step's state decides between
     * waiting (1) and done (3); a failure gives state -1.
     */
    fun startRequest(request: Observable<RES>): Observable<RES> =
        request.doOnSubscribe { requestDisposable = it }
            .doOnNext { response = it }
            .doOnComplete { requestDisposable?.dispose() }
            .doOnComplete(AnimationStateAction(this, 0))
            .doOnError {
                state = -1
                applyState()
            }

    fun applyState() {

        // Only the references are dropped here; applyState itself disposes nothing.
        if (state == -1 || state == 3) {
            firstStepDisposable = null
            requestDisposable = null
        }

        // With no fragment attached, the state is still recorded but nothing on screen changes.
        val fragment = aiMessageFragment ?: return
        // Requires response to be null or a ChatGPTMessageResponse, because this cast runs on
        // every call that has a fragment, whatever the state.
        val fragmentResponse = response as ChatGPTMessageResponse?

        when (state) {
            -1 -> {
                fragment.removeBlankItem()
                fragment.updateListTitle(0)
                fragment.animWrapper.wandLottie.cancelAnimation()
                fragment.animWrapper.wandLottie.visibility = View.INVISIBLE
                fragment.animWrapper.hideStars()
                fragment.animWrapper.stopCenterLoadingAnimation()

                fragment.getAnotherMsgLinearLayout.isEnabled = true
                fragment.setGetAnotherButtonEnabled(true)
                fragment.setRecyclerViewScroll(true)
                fragment.confirmTextView.isEnabled = true
                fragment.inputEditText.isEnabled = true
                fragment.aiMessageTextOptionAdapter.enabled = true
                fragmentHolder?.onInactive()
            }
            0 -> {
                // Of the branches here, only the error branch removes this blank item again.
                fragment.addBlankItem()
                fragment.getAnotherMsgLinearLayout.isEnabled = false
                fragment.setGetAnotherButtonEnabled(false)
                fragment.setRecyclerViewScroll(false)
                fragment.confirmTextView.isEnabled = false
                fragment.inputEditText.isEnabled = false
                fragment.aiMessageTextOptionAdapter.enabled = false
            }
            2 -> {
                fragment.animWrapper.showStars()
                fragment.animWrapper.startCenterLoadingAnimation()
            }
            3 -> {
                // Unlike the error branch, this leaves list scrolling as state 0 set it, and it
                // keeps the blank item and the list title.
                fragment.getAnotherMsgLinearLayout.isEnabled = true
                fragment.setGetAnotherButtonEnabled(true)
                fragment.confirmTextView.isEnabled = true
                fragment.inputEditText.isEnabled = true
                fragment.aiMessageTextOptionAdapter.enabled = true

                fragment.animWrapper.stopCenterLoadingAnimation()
                fragment.animWrapper.showStars()

                // The fragment is updated only if a response arrived, but fragmentHolder still
                // gets onActive, with null if none did.
                fragmentResponse?.let { fragment.onGetAIMessageSuccess(it) }
                fragmentHolder?.onActive(response)
            }
        }
    }
}
