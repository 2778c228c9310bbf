package unnamed

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.zalrolix.swbusiness.kt.AICardMatchViewModel
import com.zalrolix.swbusiness.kt.AICardsPhotoUploadViewModel
import com.zalrolix.swbusiness.kt.AnalyzingStatus

/**
 * The card-match photo dialog: it shows the photos picked for matching (the activity's
 * AICardsPhotoUploadViewModel). Confirm closes it and runs onConfirm; skip and close only close
 * it; tapping a photo's delete removes it. While the analysis runs the selection is complete.
 * The camera, photo and file pickers work on the dialog from PhotoPicker.kt.
 */
class AICardDialog(
    @JvmField val viewModel: AICardMatchViewModel,
    @JvmField val onConfirm: (() -> Any?)? = null,
) : DialogFragment() {

    val uploadViewModel: AICardsPhotoUploadViewModel by activityViewModels()

    /** The file the camera writes to while a capture is pending. */
    @JvmField var cameraUri: Uri? = null

    /** True while the photo source sheet is open. */
    @JvmField var isPaused = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            val photos by uploadViewModel.photoItemsFlow.collectAsState()
            val status by viewModel.analyzingStatusState.collectAsState()
            AICardDialogContent(
                selectionComplete = status == AnalyzingStatus.ANALYZING,
                photos = photos,
                onPhotoClick = { uploadViewModel.removePhoto(it) },
                onConfirm = {
                    dismiss()
                    onConfirm?.invoke()
                },
                onSkip = { dismiss() },
                onDismiss = { dismiss() },
            )
        }
    }
}
