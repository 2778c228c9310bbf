package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment

/**
 * Tells that no card matched the analysed photos. Retry runs primaryAction and cancel or close runs
 * secondaryAction (CardMatchErrorAction); each closes the dialog.
 */
class CardMatchErrorDialog(
    @JvmField val primaryAction: (() -> Unit)? = null,
    @JvmField val secondaryAction: (() -> Unit)? = null,
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val close = CardMatchErrorAction(this, 0)
        val retry = CardMatchErrorAction(this, 2)
        (view as ComposeView).setContent {
            CardMatchErroDialogContent(
                onDismiss = { close.invoke() },
                onRetry = { retry.invoke() },
                onCancel = { close.invoke() },
            )
        }
    }
}
