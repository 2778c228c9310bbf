/*
 * Shows Facebook and Google sign-in buttons in a FrameLayout and starts the matching login on the
 * host activity when one is tapped. setThirdPartInfo applies visibility and button order from a
 * ThirdPartInfo; before it runs, both buttons keep their inflated layout. The context is cast to
 * BaseSignInActivity at construction. Clicks are ignored once that activity is finishing or
 * destroyed.
 */
package com.zalrolix.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.mydeaslib.databinding.MdLayoutThirdPartLoginBinding

class ThirdPartSignView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener {
    
    // 设置 signInActivity
    val signInActivity: BaseSignInActivity? = context as BaseSignInActivity
    
    /**
     * Inflated with attachToParent true, so the buttons become children of this view at once.
     */
    val binding: MdLayoutThirdPartLoginBinding =
        MdLayoutThirdPartLoginBinding.inflate(LayoutInflater.from(context), this, true)
    
    init {
        // 设置点击监听器
        binding.loginFacebookButton.setOnClickListener(this)
        binding.loginGoogleButton.setOnClickListener(this)
    }
    
    fun setThirdPartInfo(info: ThirdPartSignHelper.ThirdPartInfo) {
        val isShowFacebook = info.faceBookShow
        val listSort = info.listSort
        val isShowGoogle = info.googleShow
        
        // 如果Facebook和Google都不显示，则隐藏整个视图
        if (!isShowFacebook && !isShowGoogle) {
            visibility = View.GONE
            // Returning here skips the "btn" tracking event and leaves the current order of the
            // two buttons unchanged.
            return
        }
        
        visibility = View.VISIBLE
        
        // 上报数据
        TrackRepository.trackEnterScreenWithParams(
            "btn", signInActivity?.additionalTrackParams, null
        )
        
        // 设置Facebook按钮的显示状态
        binding.loginFacebookButton.visibility = if (info.faceBookShow) View.VISIBLE else View.GONE
        // 设置Google按钮的显示状态
        binding.loginGoogleButton.visibility = if (info.googleShow) View.VISIBLE else View.GONE
        
        // 根据listSort列表的顺序，动态添加视图到父容器中
        if (listSort.isNotEmpty()) {
            // Both buttons are re-added whatever their visibility, so hidden ones stay in the
            // layout as GONE children.
            binding.thirdPartLoginLayout.removeAllViews()
            
            // 检查列表第一个元素是否是"google"，决定添加顺序
            val firstType = listSort[0]
            // Only the first entry decides the order: ["google", "facebook"] puts Google first,
            // while ["facebook"] or any other first value puts Facebook first.
            if (firstType == "google") {
                binding.thirdPartLoginLayout.addView(binding.loginGoogleButton)
                binding.thirdPartLoginLayout.addView(binding.loginFacebookButton)
            } else {
                binding.thirdPartLoginLayout.addView(binding.loginFacebookButton)
                binding.thirdPartLoginLayout.addView(binding.loginGoogleButton)
            }
        }
    }
    
    /**
     * 点击事件处理
     */
    override fun onClick(v: View) {
        // This check skips clicks on a finishing or destroyed activity, so no login flow starts
        // that the user can no longer see.
        if (signInActivity == null || signInActivity.isFinishing || signInActivity.isDestroyed) {
            return
        }
        when (v) {
            binding.loginFacebookButton -> {
                // 上报数据
                TrackRepository.trackEnterScreenWithParams("facebook_click", null, null)
                // 触发 Facebook 登录
                signInActivity.resetFacebookLogin()
            }
            binding.loginGoogleButton -> {
                // 上报数据
                TrackRepository.trackEnterScreenWithParams("google_click", null, null)
                // 触发 Google 登录
                try {
                    // If googleLogin is null, the tap is tracked but no sign-in starts; any
                    // exception from starting it is logged and swallowed.
                    signInActivity.googleLogin?.startGoogleSignIn(signInActivity)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }
        }
    }
}
