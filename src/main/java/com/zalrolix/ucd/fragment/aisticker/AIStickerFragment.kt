package com.zalrolix.ucd.fragment.aisticker

import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalrolix.ucd.model.aisticker.toAiPhoto
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AIStickerFragment : Fragment() {

    /**
     * 状态监听：视图生命周期处于 STARTED 时收集 ViewModel 的各个状态流
     */
    private fun initDataListener() {
        /**
         * 监听 Workflow ID。
         */
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on the next start.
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
                    // Reset first, so a non-empty list hides an empty view left by an earlier
                    // empty emission.
                    binding.layoutEmptyPhoto.visibility = View.GONE
                    if (binding.photoContainer.visibility == View.VISIBLE && viewModel.userPhotos.value.isEmpty()) {
                        binding.layoutEmptyPhoto.visibility = View.VISIBLE
                    }
                    photosAdapter?.submitList(viewModel.userPhotos.value.map { it.toAiPhoto() })
                }
            }
        }

        /**
         * 监听 AI 照片列表，更新预览图。
         */
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.aiPhotos.collectLatest {
                    // Copied to a local so the null check holds. With no adapter, this emission is
                    // ignored.
                    val adapter = cartoonAdapter
                    if (adapter != null) {
                        if (viewModel.aiPhotos.value.isNotEmpty()) {
                            // The header is switched on only while the content is GONE. If the
                            // content is already showing, the header's visibility is left
                            // unchanged.
                            if (binding.aiPhotosContent.visibility == View.GONE) {
                                binding.aiPhotosHeader.visibility = View.VISIBLE
                            }
                            adapter.submitList(viewModel.aiPhotos.value)
                        } else {
                            // An empty list hides both parts but does not clear the adapter's
                            // previous list.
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
                viewModel.remainResponse.collectLatest {
                    // Only exactly 0 shows the warning. Any other count, including a negative one,
                    // hides it.
                    if (viewModel.remainResponse.value.remainUsage == 0) {
                        showRemainWarningUI(true)
                    } else {
                        showRemainWarningUI(false)
                        // A null or empty aiRemain keeps whatever text tvRemain already shows.
                        if (!TextUtils.isEmpty(viewModel.remainResponse.value.aiRemain)) {
                            binding.tvRemain.text =
                                Html.fromHtml(viewModel.remainResponse.value.aiRemain, Html.FROM_HTML_MODE_LEGACY)
                        }
                    }
                }
            }
        }
    }
}
