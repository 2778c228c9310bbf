/*
 * A FrameLayout that inflates a wand animation, four star animations and a center loading
 * animation, and offers show and hide helpers that ChatGPTAnimationManager calls as its state
 * changes. The center loader appears only after a 300 ms timer. Stopping it also disposes a
 * pending timer, so the delay cannot show the loader later. The stars are kept in one list so they
 * start and stop together.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.zalrolix.fpie.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ChatGPTAnimWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public because ChatGPTAnimationManager and WandAnimatorListener hide and cancel the wand
     * directly.
     */
    lateinit var wandLottie: LottieAnimationView

    private lateinit var ltStar: LottieAnimationView
    private lateinit var rtStar: LottieAnimationView
    private lateinit var lbStar: LottieAnimationView
    private lateinit var rbStar: LottieAnimationView

    /**
     * Filled once in initViews with the four star views. showStars treats index 0 as the running
     * flag for the whole group.
     */
    private val stars = arrayListOf<LottieAnimationView>()

    private lateinit var centerLoading: LottieAnimationView
    private var centerLoadingDisposable: Disposable? = null

    init {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.chat_gpt_anim_wrapper, this, true)
        wandLottie = view.findViewById(R.id.wand)

        ltStar = view.findViewById(R.id.ltStar)
        rtStar = view.findViewById(R.id.rtStar)
        lbStar = view.findViewById(R.id.lbStar)
        rbStar = view.findViewById(R.id.rbStar)

        centerLoading = view.findViewById(R.id.centerLoading)

        stars.add(ltStar)
        stars.add(rtStar)
        stars.add(lbStar)
        stars.add(rbStar)
    }

    fun startCenterLoadingAnimation() {
        // The timer ticks on an IO thread, and async() hands the tick to the main thread, where
        // changing the view is allowed.
        val loadingDelay = Observable.timer(300L, TimeUnit.MILLISECONDS).async()

        // Kept so stopCenterLoadingAnimation can cancel a tick that has not fired yet.
        centerLoadingDisposable = loadingDelay.subscribe({
            centerLoading.visibility = VISIBLE
            centerLoading.playAnimation()
        })
    }

    fun showStars() {
        // All four stars start together, so the first one's running state stands for the group,
        // and a repeat call does not restart them mid-play.
        if (stars[0].isAnimating) {
            return
        }

        stars.forEach { star ->
            star.visibility = VISIBLE
            star.playAnimation()
        }
    }

    fun stopCenterLoadingAnimation() {
        centerLoadingDisposable?.let {
            it.dispose()
        }
        centerLoadingDisposable = null
        // Cancelling covers the case where the timer already fired and the animation is running.
        centerLoading.cancelAnimation()
        centerLoading.visibility = INVISIBLE
    }

    fun hideStars() {
        stars.forEach { star ->
            star.cancelAnimation()
            star.visibility = INVISIBLE
        }
    }

}

// Subscribes on the IO scheduler and delivers results on the main thread.
fun <T : Any> Observable<T>.async(): Observable<T> {
    // Every subscription to the returned Observable does its upstream work on the IO pool and
    // delivers every signal on the main thread.
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
