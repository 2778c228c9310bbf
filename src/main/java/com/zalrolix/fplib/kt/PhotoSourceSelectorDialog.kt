/*
 * Shows a bottom-anchored sheet, drawn with Compose inside a DialogFragment, for choosing between
 * picking from the gallery, taking a photo or cancelling. The host sets the four callback
 * properties before showing it. Each row runs its callback and then the dismiss lambda passed in
 * from onCreateView. That lambda closes the dialog and fires onDismiss only when the constructor's
 * cancelable flag is true, so with the default false the rows fire their callbacks but the sheet
 * stays open. The window's own dim is turned off because the layout paints its own
 * half-transparent scrim.
 */
package com.zalrolix.fplib.kt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.google.accompanist.insets.navigationBarsWithImePadding

class PhotoSourceSelectorDialog(
    private val cancelable: Boolean = false
) : DialogFragment() {

    /**
     * Callbacks are read at click time, so they can be set or replaced after the view is created;
     * a null one is skipped and the dismiss lambda still runs.
     */
    var onPickFromGallery: (() -> Unit)? = null
    var onTakePhoto: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    /**
     * The onDismiss parameter shadows the onDismiss property, so the rows call the passed-in
     * lambda, not the host callback.
     */
    @Composable
    private fun PhotoSourceSelectorContent(
        onDismiss: () -> Unit
    ) {
        // The full-screen scrim takes taps with an empty handler, so touching outside the sheet
        // neither closes it nor reaches the views beneath.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .noRippleClickable {  },
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 40.dp)
                    .background(
                        color = Color(0xFFFEFAF6),
                        shape = RoundedCornerShape(14.dp)
                    )
                    .noRippleClickable {  },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Spacer(modifier = Modifier.padding(vertical = 20.dp))
                Text(
                    text = "Select photo from...", // TODO i18n
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W600,
                        color = Color(0xFF5C5C5C)
                    )
                )
                Spacer(modifier = Modifier.padding(vertical = 12.dp))
                Text(
                    text = "Photo Gallery", // TODO i18n
                    style = TextStyle(
                        fontSize = 16.sp,
                        color = Color(0xFF006CFF),
                        fontWeight = FontWeight.W400
                    ),
                    modifier = Modifier.noRippleClickable {
                        onPickFromGallery?.invoke()
                        onDismiss()
                    }
                )
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
                HorizontalDivider(color = Color(0xFFE5E5E5))
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
                Text(
                    text = "Take photo", // TODO i18n
                    style = TextStyle(
                        fontSize = 16.sp,
                        color = Color(0xFF006CFF),
                        fontWeight = FontWeight.W400
                    ),
                    modifier = Modifier.noRippleClickable {
                        onTakePhoto?.invoke()
                        onDismiss()
                    }
                )
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
                HorizontalDivider(color = Color(0xFFE5E5E5))
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
                Text(
                    text = "Cancel", // TODO i18n
                    style = TextStyle(
                        fontSize = 16.sp,
                        color = Color(0xFF060E2A),
                        fontWeight = FontWeight.W500
                    ),
                    modifier = Modifier.noRippleClickable {
                        onCancel?.invoke()
                        onDismiss()
                    }
                )

                // The bottom spacer adds navigation bar and keyboard insets so the last row stays
                // above the system bars.
                Spacer(
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                        .navigationBarsWithImePadding()
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                PhotoSourceSelectorContent {
                    // With cancelable false this lambda does nothing, so no row can close the
                    // dialog. When it is true, the fragment is dismissed, tolerating saved state,
                    // before onDismiss is told.
                    if (cancelable) {
                        dismissAllowingStateLoss()
                        onDismiss?.invoke()
                    }
                }
            }
        }
    }

    /**
     * Zero dim keeps the screen from being darkened twice, once by the window and once by the
     * scrim Box.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setDimAmount(0.0f) // 禁止黑色背景覆盖（即禁止背景dim）
    }

}

/** A click without the ripple: the scrim, the sheet's blank areas and its rows. */
private fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    // remember inside composed gives each modified element its own interaction source that
    // survives recomposition; a null indication draws no press feedback.
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
}
