/*
 * Mirrors the view model's state flows into the fragment's views: workflow id, user and cartoon
 * photo lists, remaining usage, progress, and the selected image loaded through Glide. Every
 * observer runs inside repeatOnLifecycle(STARTED) on the view lifecycle, so collection is
 * cancelled when the view drops below STARTED and restarts from the current value when it returns.
 * Each observe function suspends until the view lifecycle is destroyed, so each one needs its own
 * coroutine, as initDataListener does with one launch per flow. Most handlers read the flow's
 * current value rather than the emitted item.
 */
package com.zalrolix.ucd.fragment.aisticker

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zalrolix.ucd.model.aisticker.toAiPhoto
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class AIStickerFragment : BaseSupportFragment<AIStickerViewModel, FragmentAiStickerBinding>() {

    private suspend fun observeStartedState() {
        // collectStartedState runs again each time the view lifecycle re-enters STARTED.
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
                // Converting to Int truncates a floating-point value, so 42.7 shows as "42%" and
                // sets the bar to 42.
                val progress = viewModel.progress.value.toInt()
                binding.progressText.text = "$progress%"
                binding.progressBar.progress = progress
            }
        }
    }

    private suspend fun observeImageUrl() {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Null or empty URLs are dropped before collection. With collectLatest, a new URL
            // cancels the previous block, which runs its finally clause and clears the previous
            // Glide request before the next one starts.
            viewModel.imageUrl.filter { !it.isNullOrEmpty() }.collectLatest {
                if(!TextUtils.isEmpty(viewModel.imageUrl.value)) {
                    val glide = Glide.with(requireContext())
                    val target = glide
                        .load(viewModel.imageUrl.value)
                        .into(object : CustomTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                binding.selectPhotoView.setImageDrawable(resource)
                            }

                            // When Glide clears the request, the placeholder, which may be null,
                            // replaces the drawable so the view no longer shows the released
                            // resource.
                            override fun onLoadCleared(placeholder: Drawable?) {
                                binding.selectPhotoView.setImageDrawable(placeholder)
                            }
                        })
                    // awaitCancellation keeps this block suspended so the target stays alive until
                    // a newer URL arrives or the lifecycle leaves STARTED. The finally clause then
                    // clears the target.
                    try {
                        awaitCancellation()
                    } finally {
                        glide.clear(target)
                    }
                }
            }
        }
    }

    /**
     * 状态监听：视图生命周期处于 STARTED 时收集 ViewModel 的各个状态流
     */
    private fun initDataListener() {
        /**
         * 监听 Workflow ID。
         */
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.workflowId.collectLatest { workflowId ->
                    onWorkflowIdChanged(workflowId)
                }
            }
        }

        /**
         * 监听用户照片列表，更新相册适配器。
         * 列表为空且照片区域可见时显示空状态视图。
         */
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.userPhotos.collectLatest {
                    // The empty view is reset to hidden first, so it shows only while the photo
                    // container is visible and the list is empty.
                    binding.layoutEmptyPhoto.visibility = View.GONE
                    if (binding.photoContainer.visibility == View.VISIBLE && viewModel.userPhotos.value.isEmpty()) {
                        binding.layoutEmptyPhoto.visibility = View.VISIBLE
                    }
                    // If photosAdapter is null, the list is not submitted. Each item is converted
                    // with toAiPhoto before submission.
                    photosAdapter?.submitList(viewModel.userPhotos.value.map { it.toAiPhoto() })
                }
            }
        }

        /**
         * 监听 AI 照片列表，更新预览图。
         */
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.cartoonPhotos.collectLatest {
                    val adapter = cartoonAdapter
                    if (adapter != null) {
                        if (viewModel.cartoonPhotos.value.isNotEmpty()) {
                            // The header is shown only while the content area is collapsed, so an
                            // expanded list keeps its current header state.
                            if (binding.aiPhotosContent.visibility == View.GONE) {
                                binding.aiPhotosHeader.visibility = View.VISIBLE
                            }
                            adapter.submitList(viewModel.cartoonPhotos.value)
                        } else {
                            // An empty list hides both the header and the content, but only when
                            // cartoonAdapter is not null.
                            binding.aiPhotosHeader.visibility = View.GONE
                            binding.aiPhotosContent.visibility = View.GONE
                        }
                    }
                }
            }
        }

        /**
         * 监听剩余额度。
         * 额度为 0 时显示提示，否则隐藏提示并刷新额度文字。
         */
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.remainUsage.collectLatest {
                    // When remainUsage is exactly 0, the warning is shown and the text is left as
                    // it was. Otherwise the warning is hidden, and the text is updated only when
                    // aiRemain is non-empty, so a blank value keeps the previous text.
                    if (viewModel.remainUsage.value.remainUsage == 0) {
                        showRemainWarningUI(true)
                    } else {
                        showRemainWarningUI(false)
                        if (!TextUtils.isEmpty(viewModel.remainUsage.value.aiRemain)) {
                            binding.tvRemain.text =
                                Html.fromHtml(viewModel.remainUsage.value.aiRemain, Html.FROM_HTML_MODE_LEGACY)
                        }
                    }
                }
            }
        }
    }
}
