package com.zalrolix.ucd.fragment.aisticker

import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.flow.collectLatest

class AIStickerFragment : BaseSupportFragment<AIStickerViewModel, FragmentAiStickerBinding>() {

    private suspend fun observeStartedState() {
        // Suspends until the view lifecycle is destroyed, so each observe function needs its own
        // coroutine. Collection stops below STARTED and restarts on return.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectStartedState()
        }
    }

    private suspend fun observeUiState() {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.uiState.collectLatest {
                updateUiState()
            }
        }
    }

    private suspend fun observeProgress() {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.progress.collectLatest {
                // Reads the current value rather than the emitted one, so it may already be newer.
                val progress = viewModel.progress.value.toInt()
                binding.progressText.text = "$progress%"
                binding.progressBar.progress = progress
            }
        }
    }

    private suspend fun observeImageUrl() {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.imageUrl.collectLatest {
                // A null or empty URL skips loading and leaves the previous image shown.
                if(!TextUtils.isEmpty(viewModel.imageUrl.value)) {
                    Glide.with(requireContext())
                        .load(viewModel.imageUrl.value)
                        .into(object : CustomTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                binding.selectPhotoView.setImageDrawable(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            }
        }
    }

}
