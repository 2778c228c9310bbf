@file:JvmName("ColorUtilsKt")

package com.zalrolix.utils

import android.content.res.ColorStateList

import kotlin.jvm.JvmOverloads

/**
 * 创建一个ColorStateList对象，用于在Android视图中设置不同状态下的颜色。
 *
 * @param active 选中状态的颜色
 * @param normal 默认状态的颜色
 * @param activeState 指定选中状态对应的状态属性条目（如 android.R.attr.state_enabled），默认为 android.R.attr.state_enabled
 * @return 返回构造好的 ColorStateList 对象
 */
@JvmOverloads
fun createColorStateList(
    active: Int,
    normal: Int,
    activeState: Int = android.R.attr.state_enabled
): ColorStateList {
    // 定义颜色值数组：选中时使用 active，未选中时使用 normal
    val colors = intArrayOf(active, normal)
    // 定义对应于颜色数组的状态集合：
    // 第一项为包含指定状态（如 state_enabled）的状态，
    // 第二项为默认状态（空数组表示无特定状态）
    val states = arrayOf(
        intArrayOf(activeState),
        intArrayOf()
    )
    // 创建并返回 ColorStateList 对象
    return ColorStateList(states, colors)
}
