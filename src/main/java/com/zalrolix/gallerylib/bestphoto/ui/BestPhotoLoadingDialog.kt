/*
 * Keeps a non-cancelable progress dialog in step with the activity-scoped BestPhotoViewModel.
 * While the view is at least started, each uiState emission sets the progress bar and stage title
 * and adds the state's current photo to the stack view. When a state reports isAnalyzeDone,
 * finalizeStack's callback passes its photos to the complete listener and dismisses the dialog.
 * The listener must be set before the run finishes, since only the one held at that moment is
 * called. The screen is kept on from onStart until the view is destroyed.
 */
package com.zalrolix.gallerylib.bestphoto.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.listeners.DispatchClickListener
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.BestPhotoLoadingStage
import com.zalrolix.gallerylib.bestphoto.BestPhotoProgress
import com.zalrolix.gallerylib.databinding.GDialogBestPhotoLoadingBinding
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import kotlinx.coroutines.launch

/**
 * Shows the progress of the activity's [BestPhotoViewModel] run. When the run is done the photo
 * stack is finished, the complete listener gets all and best photos, and the dialog closes.
 */
class BestPhotoLoadingDialog : DialogFragment() {

    /**
     * This is a Lazy from activityViewModels, read through value, so the dialog and its activity
     * share one instance.
     */
    val viewModel = activityViewModels<BestPhotoViewModel>()

    var onDismissListener: Function0<*>? = null

    private var onCompleteListener: ((List<LocalBeanPhotoAdapter>, List<BestPhotoItem>) -> Unit)? = null

    /**
     * The binding is set only between onCreateView and onDestroyView; code that runs later checks
     * it for null.
     */
    private var binding: GDialogBestPhotoLoadingBinding? = null

    fun setOnCompleteListener(listener: (List<LocalBeanPhotoAdapter>, List<BestPhotoItem>) -> Unit) {
        onCompleteListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = GDialogBestPhotoLoadingBinding.inflate(inflater, container, false)
        binding = root
        return root.root
    }

    override fun onStart() {
        super.onStart()
        // The screen stays on while the photos are scored.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroyView() {
        // Undoes onStart's flag and empties the stack before the binding is dropped.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding?.photoStackView?.reset()
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not being cancelable stops back presses and outside touches from dismissing the dialog.
        // The callback below, tied to the view's lifecycle, also keeps back presses from reaching
        // the activity.
        isCancelable = false
        // Back is swallowed while loading; only the cancel button stops the run.
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = Unit
        })
        binding?.btnCancel?.setOnClickListener(DispatchClickListener(this, 27))
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.value.uiState.collect { state ->
                    updateProgress(state.progress)
                    if (state.isAnalyzeDone) {
                        // If the view is already gone there is no stack, so neither the listener
                        // nor the dismiss runs.
                        binding?.photoStackView?.finalizeStack {
                            onCompleteListener?.invoke(state.allPhotos, state.bestPhotos)
                            // This allows dismissing after the state is saved, where a plain
                            // dismiss would throw.
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

    private fun updateProgress(progress: BestPhotoProgress) {
        val currentBinding = binding ?: return
        currentBinding.progressSelection.progress = progress.getPercent()
        progress.photo?.uri?.let { currentBinding.photoStackView.enqueueImage(it, false) }
        currentBinding.tvStepTitle.text = getString(
            when (progress.stage) {
                BestPhotoLoadingStage.DOWNLOADING_MODEL -> R.string.g_best_photo_loading_stage_downloading_model
                BestPhotoLoadingStage.DETECTING_SIMILARITY, BestPhotoLoadingStage.CLUSTERING ->
                    R.string.g_best_photo_loading_stage_detecting_similarity
                else -> R.string.g_best_photo_loading_stage_analyzing
            }
        )
    }
}
