package com.zalrolix.ucd.view

import android.os.SystemClock
import com.zalrolix.ucd.model.MenuBarItem
import com.zalrolix.ucd.model.MenuBarType

/** A tap on a menu bar item runs the action of its type: undo, redo, add a text or add a logo. */
class MenuBarActionHandler(
    private val item: MenuBarItem,
    private val onUndo: (() -> Unit)?,
    private val onRedo: (() -> Unit)?,
    private val onAddText: (() -> Unit)?,
    private val onAddLogo: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        when (item.type) {
            MenuBarType.Undo -> onUndo?.invoke()
            MenuBarType.Redo -> onRedo?.invoke()
            MenuBarType.AddText -> onAddText?.invoke()
            MenuBarType.AddLogo -> onAddLogo?.invoke()
            else -> Unit
        }
    }
}

/** The time of the last tap let through by [throttleFirst]. */
private var lastThrottledTap = 0L

/** Runs the action unless another one ran in the last half second, so a double tap acts once. */
fun (() -> Unit)?.throttleFirst() {
    val now = SystemClock.elapsedRealtime()
    if (now - lastThrottledTap < 500L) return
    lastThrottledTap = now
    this?.invoke()
}
