/*
 * Extension helpers for Android views. Tag removal builds on the recursive tag search: it collects
 * every matching descendant first and only then detaches each one from its own parent, so the
 * hierarchy is not changed while it is being walked. The other helpers copy layout params by
 * reflection, map booleans to visibility constants and wrap DoubleClickListener.
 */
package com.zalrolix.utils

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import kotlinx.coroutines.Job

fun cloneParams(params: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
    if (params == null) {
        return null
    }
    // 通过反射用同类构造器复制参数，再逐个复制声明的字段（跳过 "widget" 字段）
    val cls = params::class.java
    // The concrete params class must have a public constructor taking ViewGroup.LayoutParams;
    // otherwise getConstructor throws NoSuchMethodException.
    val constructor = Class.forName(cls.name).getConstructor(ViewGroup.LayoutParams::class.java)
    val newInstance = constructor.newInstance(params) as ViewGroup.LayoutParams
    // declaredFields holds only fields declared on the concrete class, so inherited fields keep
    // whatever the constructor carried over.
    for (field in cls.declaredFields) {
        if (TextUtils.equals(field.name, "widget")) {
            continue
        }
        field.isAccessible = true
        field[newInstance] = field[params]
    }
    return newInstance
}

fun Int.dp2Px(): Int = DeviceUtil.dp2px(this.toFloat())

// 扩展函数：查找包含指定标签的所有子 View
fun ViewGroup.findAllViewsWithTag(tag: String): List<View> {
    val result = mutableListOf<View>()
    
    for (child in children) {
        // 检查当前子 View 是否包含目标标签
        if (child.tag == tag) {
            result.add(child)
        }
        
        // 递归检查子 ViewGroup
        if (child is ViewGroup) {
            // The search is depth-first, so a matching ViewGroup and any matching descendants of
            // it are both returned.
            result.addAll(child.findAllViewsWithTag(tag))
        }
    }
    
    return result
}

fun Boolean.gone(): Int {
    // The receiver means "should be hidden": true gives GONE and false gives VISIBLE.
    return if (this) View.GONE else View.VISIBLE
}

// 将 View 从其父容器（ViewGroup）中移除
fun View?.removeFromParent() {
    (this?.parent as? ViewGroup)?.removeView(this)
}

fun ViewGroup.removeViewsWithTag(tag: String?) {
    if (tag == null) return
    
    // 查找所有包含目标标签的子 View
    val viewsToRemove = findAllViewsWithTag(tag)
    
    // 从父容器中移除这些子 View
    for (child in viewsToRemove) {
        child.removeFromParent()
    }
}

fun View.setOnExtClickListener(singleClickCallback: () -> Unit, doubleClickCallback: () -> Unit) {
    var clickCount = 0
    var clickJob: Job? = null
    setOnClickListener(DoubleClickListener(clickCount, clickJob, this, doubleClickCallback, singleClickCallback))
}

@JvmOverloads
fun Boolean?.toVisibility(gone: Boolean = true): Int {
    // null counts as false, so null.toVisibility() is GONE and null.toVisibility(false) is
    // INVISIBLE.
    return when (this == true) {
        true -> View.VISIBLE
        false -> {
            if (gone) View.GONE else View.INVISIBLE
        }
    }
}
