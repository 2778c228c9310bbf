/*
 * Turns each component of the context menu data, in list order, into an entry on the given
 * ContextMenuScope. Plain items become labelled entries whose click handler is built with the
 * session. A text-classification item becomes either one entry for the whole classification or one
 * entry for a single RemoteAction from it. Separators add a stored composable to the scope, and
 * components of any other type add nothing.
 */
package androidx.compose.foundation.text.contextmenu.internal

import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.textclassifier.TextClassification
import androidx.compose.foundation.contextmenu.`ComposableSingletons$ContextMenuUiKt`
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuComponent
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSeparator
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuTextClassificationItem
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** Adds the components of [data] as entries of a context menu. */
class o(
    val data: TextContextMenuData,
    val context: Context?,
    val session: TextContextMenuSession
) : (ContextMenuScope) -> Unit {
    /**
     * The icon variable is declared inside the loop, so each entry starts without an icon and one
     * entry's icon never carries over to the next.
     */
    override fun invoke(scope: ContextMenuScope) {
        val components = data.components
        for (i in 0 until components.size) {
            val component: TextContextMenuComponent = components[i]
            var icon: ComposableLambda? = null
            when (component) {
                is TextContextMenuItem -> {
                    val label = p(component, 0)
                    // An icon is attached only when component.c is non-zero; otherwise the entry
                    // has none.
                    if (component.c != 0) {
                        icon = composableLambdaInstance(
                            -1930700965,
                            true,
                            `DefaultTextContextMenuDropdownProvider_androidKt$DefaultTextContextMenuDropdown$1$1$1$2`(component)
                        )
                    }
                    // The click handler comes from t, given the number 3, the component and the
                    // session.
                    scope.item(label, leadingIcon = icon, onClick = t(3, component, session))
                }

                is TextContextMenuTextClassificationItem -> {
                    // Without a Context, these items are skipped and nothing is added for them.
                    if (context != null) {
                        val index = component.c
                        val classification: TextClassification = component.b
                        // A negative index selects the classification as a whole. Zero or more
                        // selects that position in its actions list, which must exist, or the
                        // lookup throws IndexOutOfBoundsException.
                        if (index < 0) {
                            val label = p(classification, 1)
                            val drawable: Drawable? = classification.icon
                            // A classification without an icon drawable gets an entry with no
                            // icon.
                            if (drawable != null) {
                                icon = composableLambdaInstance(
                                    -1123224187,
                                    true,
                                    `TextContextMenuHelperApi28$textClassificationItem$2$1`(drawable)
                                )
                            }
                            scope.item(label, leadingIcon = icon, onClick = t(0, context, classification))
                        } else {
                            val action: RemoteAction = classification.actions[index]
                            // The first action always shows its icon.
                            val isFirst = index == 0
                            val label = p(action, 2)
                            // Actions after the first show an icon only when
                            // RemoteAction.shouldShowIcon() returns true.
                            if (isFirst || action.shouldShowIcon()) {
                                icon = composableLambdaInstance(
                                    -1261173016,
                                    true,
                                    `TextContextMenuHelperApi28$textClassificationItem$5`(action)
                                )
                            }
                            scope.item(label, leadingIcon = icon, onClick = u(action, 0))
                        }
                    }
                }

                is TextContextMenuSeparator -> {
                    // Separators are added directly to scope.b rather than through item, so they
                    // get no label or click handler.
                    scope.b.add(`ComposableSingletons$ContextMenuUiKt`.b)
                }
            }
        }
    }
}
