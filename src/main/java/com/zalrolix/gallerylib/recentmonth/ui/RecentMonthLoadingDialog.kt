/*
 * Shows a loading dialog that cannot be cancelled while recent-month photos are analysed for best
 * photos, driven by the activity-scoped RecentMonthBestPhotoViewModel. Once the view exists, it
 * collects uiState while started, keeps the latest progress and passes each value to
 * updateProgress, which sets the progress bar, step title and photo stack. When the finalizing
 * stage arrives with analysis done, the stack animation runs, then photosLoadedCallback gets the
 * photo lists and the dialog dismisses itself. The screen stays on from onStart until
 * onDestroyView.
 */
package com.zalrolix.gallerylib.recentmonth.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bestphoto.BestPhotoLoadingStage
import com.zalrolix.gallerylib.bestphoto.BestPhotoProgress
import com.zalrolix.gallerylib.databinding.GDialogBestPhotoLoadingBinding
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.gallerylib.local.fragment.ProcessRecentMonthPhotosAction
import com.zalrolix.gallerylib.local.fragment.RecentMonthPhotosLoadedCallback
import com.alnoro.jallator.workflow.pages.shoppingcart.CartOptionClickListener
import kotlinx.coroutines.launch

class RecentMonthLoadingDialog : DialogFragment() {

    /**
     * Scoped to the activity, so this dialog reads the same state instance the host activity uses.
     */
    val recentMonthBestPhotoViewModel by activityViewModels<RecentMonthBestPhotoViewModel>()

    private var binding: GDialogBestPhotoLoadingBinding? = null
    /**
     * Holds the last collected progress so onViewCreated can draw it before the flow emits; it
     * starts at the model-download stage with 0.
     */
    private var progress: BestPhotoProgress = BestPhotoProgress.downloadingModel(0)
    var processAction: ProcessRecentMonthPhotosAction? = null
    var photosLoadedCallback: RecentMonthPhotosLoadedCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Drops the default dialog title bar so only the inflated layout shows.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = GDialogBestPhotoLoadingBinding.inflate(inflater, container, false)
        binding = root
        return requireNotNull(binding).root
    }

    override fun onDestroyView() {
        // Undoes the keep-screen-on flag that onStart adds to the host activity window.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding?.photoStackView?.reset()
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Lets the dialog window lay out behind the system bars instead of being inset by them.
        dialog?.window?.run { WindowCompat.setDecorFitsSystemWindows(this, false) }
        // Keep the screen on while the loading dialog is visible
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops outside touches from dismissing the dialog; the back callback below is tied to
        // viewLifecycleOwner, so it is removed with the view.
        isCancelable = false
        // Swallow back presses while loading
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = Unit
        })
        binding?.root?.setOnClickListener(CartOptionClickListener(7))
        binding?.btnCancel?.setOnClickListener(ClickDispatchListener(this, 4))
        // Passing false means a stored FINALIZING progress only redraws here and cannot fire the
        // callback or dismiss before the flow confirms analysis is done.
        updateProgress(progress, animateFinalize = false)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and is cancelled on stop, so
            // no updates run while hidden.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                recentMonthBestPhotoViewModel.uiState.collect { state ->
                    progress = state.progress
                    updateProgress(state.progress, state.isAnalyzeDone)
                }
            }
        }
    }

    fun updateProgress(progress: BestPhotoProgress, animateFinalize: Boolean) {
        // Returns quietly if the view is already gone.
        val currentBinding = binding ?: return
        val photoStackView = currentBinding.photoStackView
        val progressView = currentBinding.progressSelection
        val percent = progress.getPercent()
        val stage = progress.stage
        progressView.progress = percent
        // For example, FINALIZING with isAnalyzeDone false takes the else branch and just enqueues
        // the progress photo, if one exists.
        if (stage == BestPhotoLoadingStage.FINALIZING && animateFinalize) {
            photoStackView.finalizeStack {
                // Reads the view model's value when the animation ends, not the state that started
                // it.
                val state = recentMonthBestPhotoViewModel.uiState.value
                photosLoadedCallback?.invoke(state.allPhotos, state.bestPhotos)
                dismissAllowingStateLoss()
            }
        } else {
            progress.photo?.uri?.let { uri ->
                photoStackView.enqueueImage(uri, false)
            }
        }

        // Any stage not listed falls back to the analyzing text.
        currentBinding.tvStepTitle.text = getString(
            when (stage) {
                BestPhotoLoadingStage.DOWNLOADING_MODEL -> R.string.g_best_photo_loading_stage_downloading_model
                BestPhotoLoadingStage.ANALYZING -> R.string.g_best_photo_loading_stage_analyzing
                BestPhotoLoadingStage.DETECTING_SIMILARITY -> R.string.g_best_photo_loading_stage_detecting_similarity
                BestPhotoLoadingStage.FINALIZING -> R.string.g_recent_month_loading_stage_finalizing
                else -> R.string.g_best_photo_loading_stage_analyzing
            }
        )
    }

    companion object
}
