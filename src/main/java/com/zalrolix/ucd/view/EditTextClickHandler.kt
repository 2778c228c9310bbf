/*
 * Handles clicks on the text editing panel of a UCDEditTextView, choosing what to do from the mode
 * fixed at construction. Mode 0 submits the magic message prompt, 1 applies the foil switch, and 2
 * applies the latest AI message option. Any other value toggles the background panel's height with
 * a slide transition and a 300 ms height animation. Every piece of state it reads or writes lives
 * on textView, such as currentTextObject, pendingFocusIndex, pendingSelectionIndex and
 * isMoreOptionsAnimating. The expand path reads back the height that the collapse path stored in
 * those pending fields.
 */
package com.zalrolix.ucd.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.view.allViews
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDDesignerMagicMessageAppliedEvent
import com.zalrolix.ucd.utils.UcdDialogFactory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 文本编辑面板的点击处理器，持有对父 View 的引用，按 mode 区分不同按钮
 */
class EditTextClickHandler(
    val textView: UCDEditTextView,
    val mode: Int
) : View.OnClickListener {
    /**
     * The clicked view v is never read; only mode decides the branch.
     */
    override fun onClick(v: View) {
        when(mode) {
            0 -> {
                val input = textView.binding.ucdMagicMessage.edtMessage.text.toString()
                // Blank or whitespace-only input shows a one-button alert instead of sending a
                // request.
                if (input.trim().isEmpty()) {
                    // Requires the view's context to be a FragmentActivity, because the dialog
                    // factory takes an activity.
                    val context = textView.context as FragmentActivity
                    val tips = textView.resources.getString(R.string.ucd_alert)
                    // A configured inputEmptyNotice replaces the default no-prompts text; both
                    // null and empty fall back to the default.
                    val info = if (textView.configurations?.magicMessageSetting?.inputEmptyNotice.isNullOrEmpty()) {
                        textView.resources.getString(R.string.ucd_no_prompts)
                    } else {
                        // Reached only when the notice was non-empty in the check just above.
                        textView.configurations?.magicMessageSetting?.inputEmptyNotice!!
                    }
                    val confirmBtn = textView.resources.getString(R.string.TXT_OK)
                    UcdDialogFactory.showNormalDialog(
                        activity = context,
                        title = tips,
                        message = info,
                        canceledOnTouchOutside = false,
                        showNoThanks = false,
                        txtYes = confirmBtn
                    )
                } else {
                    // The keyboard is hidden and the loading and star animations are started
                    // before the coroutine launches, so progress shows while requestAIMessage
                    // runs.
                    DeviceUtil.hideSoftKeyboard(textView.context, textView.binding.ucdMagicMessage.edtMessage)
                    textView.prepareAIMessageRequest()
                    textView.animWrapper.startCenterLoadingAnimation()
                    textView.animWrapper.showStars()
                    // 使用协程
                    // The screen's lifecycle scope ends the request when the screen is destroyed; both
                    // scopes use the main dispatcher, so the request starts on the UI thread.
                    val scope = textView.findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()
                    scope.launch {
                        // The untrimmed input is sent as typed; the trimmed value is used only for
                        // the emptiness check.
                        textView.requestAIMessage(input)
                    }
                }
            }
            // Copies the current text object with isFoil 1 when the switch is checked and 0
            // otherwise; nothing happens when there is no current text object.
            1 -> {
                // 根据开关更新文本对象
                textView.currentTextObject?.let {
                    val newTextObject = it.copy(
                        isFoil = if (textView.binding.swFoil.isChecked) 1 else 0
                    )
                    newTextObject?.let{
                        // The copy is stored first, so the callback and updateFoilSwitch see the
                        // same object that currentTextObject now holds.
                        textView.currentTextObject = it
                        textView. onTextObjectChanged?.invoke ( it)
                        textView.updateFoilSwitch(it, textView.fullData)
                    }
                }
            }
            2 -> {
                // 应用选中的 AI 文案
                TrackEventManager.dispatch(UCDDesignerMagicMessageAppliedEvent())
                val selectedItem = textView.aiMessageTextOptionAdapter.latestMessage
                selectedItem?.let {
                    // With no latestMessage nothing is applied; with a null currentTextObject,
                    // applyAndClose receives null.
                    val nTextObj = textView.currentTextObject?.copy(txt = it.message)
                    textView.applyAndClose(nTextObj)
                }
            }
            else -> {
                // 防止动画组合混乱
                if (textView.isMoreOptionsAnimating) { Log.w ("UCDEditTextView", "isMoreOptionsAnimating = true, return ") ; return }
                // The Slide transition on the panel's parent animates the layout changes of this
                // frame over 300 ms, alongside the height animator.
                val parentTransition = Slide().apply { duration = 300L }
                val bgLayout = textView.binding.clBg
                val editLayout = textView.binding.llSelfEdit as View
                val scrollView = textView.binding.svSelfEdit as View
                val parent = bgLayout.parent
                (parent as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it, parentTransition) }
                // 关闭文本自动缩放
                bgLayout.allViews.filterIsInstance<TextView>().filter { it.measuredHeight > 0 }.forEach { TextViewCompat.setAutoSizeTextTypeWithDefaults(it, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) }

                // A measured height above 0 means the panel is showing, so this branch collapses
                // it; otherwise the panel expands back to the stored height.
                if (bgLayout.measuredHeight > 0) {
                    // Both pending fields start at the panel height: pendingSelectionIndex is the
                    // animation's start value and pendingFocusIndex is the most the whole view
                    // will shrink.
                    textView.pendingFocusIndex = bgLayout.measuredHeight
                    textView.pendingSelectionIndex = textView.pendingFocusIndex

                    // 获取 scrollView 和 selfEditLayout 高度，差值小于 0 时用差值去调整
                    if (scrollView.measuredHeight - editLayout.measuredHeight < 0) {
                        // When the edit content is taller than its scroll view, the overflow is
                        // subtracted; for example, panel 400, edit 900 and scroll 700 give
                        // pendingFocusIndex 400 - 200 = 200.
                        textView.pendingFocusIndex = textView.pendingFocusIndex - (editLayout.measuredHeight - scrollView.measuredHeight)
                    }

                    // Animates the panel from its full height to 0, and HeightAnimationListener
                    // applies each value to clBg and the view.
                    ValueAnimator.ofInt(textView.pendingSelectionIndex, 0).apply {
                        duration = 300L
                        interpolator = LinearInterpolator()
                        addListener(object : AnimatorListenerAdapter() {
                            // While the flag is set, new clicks return early, so a second toggle
                            // cannot start until this animation ends.
                            override fun onAnimationStart(animation: Animator) {
                                textView.isMoreOptionsAnimating = true
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                textView.isMoreOptionsAnimating = false
                            }
                        })
                        addUpdateListener(HeightAnimationListener(textView))
                        start()
                    }
                } else {
                    // Expands from 0 back to the height stored by the last collapse;
                    // HeightAnimatorListener receives the view's current measured height.
                    ValueAnimator.ofInt(0, textView.pendingSelectionIndex).apply {
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                textView.isMoreOptionsAnimating = true
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                textView.isMoreOptionsAnimating = false
                            }
                        })
                        duration = 300L
                        interpolator = LinearInterpolator()
                        addUpdateListener(HeightAnimatorListener(textView, textView.measuredHeight))
                        start()
                    }
                }
            }
        }
    }
}
