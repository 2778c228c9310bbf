/*
 * Builds or refreshes a cart badge view: kind 0 inflates a new badge from a Context and returns
 * it, and any other kind takes an existing View and returns Unit. Both paths bind a white tint,
 * wrap action as the click listener and show captured as the badge count.
 */
package com.zalrolix.fpa.pages.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.zalrolix.fpa.common.view.CartMenuView

/**
 * 購物車 badge view 的建立（kind 0）與更新（其他 kind），
 * 並把 [action] 綁成點擊事件、顯示 [captured] 數量。
 */
class SearchAppBarActionLambda(
    val captured: Int,
    val kind: Int,
    val action: () -> Unit
) : (Any?) -> Any {
    override fun invoke(context: Any?): Any {
        return when (kind) {
            0 -> {
                // 透過 LayoutInflater 產出 fpa_view_cart_badge。
                val ctx = context as Context
                val badgeView = LayoutInflater.from(ctx)
                    .inflate(com.zalrolix.fpie.R.layout.fpa_view_cart_badge, null)
                // 綁定白色與點擊事件、更新數量後回傳 View。
                val cartMenuView = CartMenuView()
                cartMenuView.bind(badgeView, ctx.getColor(com.zalrolix.fpie.R.color.white), FunctionClickListener(action, 0))
                cartMenuView.updateBadge(captured)
                badgeView
            }
            else -> {
                // 對既有 view 重新綁定並更新數量。
                val view = context as View
                val cartMenuView = CartMenuView()
                // A fresh CartMenuView is made on each call, so no binder state carries over
                // between calls.
                cartMenuView.bind(view, view.context.getColor(com.zalrolix.fpie.R.color.white), FunctionClickListener(action, 1))
                cartMenuView.updateBadge(captured)
                Unit
            }
        }
    }
}
