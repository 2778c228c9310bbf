/*
 * Reacts to a frame choice: it stores the id on the activity and redraws only the old and new
 * option rows with a selection payload. It then replaces the preview pager's image URLs with that
 * frame's pages, reattaches the indicator and refreshes the button state.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

class FrameIdSelectionCallback(
    private val activity: SelectFrameActivity
) : Function1<String, Unit> {

    override fun invoke(selectedId: String) {
        activity.selectedFrameId = selectedId
        val adapter = activity.frameOptionAdapter
        val items = adapter.items
        // This must run before adapter.selectedId is overwritten, or the old row could not be
        // found.
        val oldIndex = items.indexOfFirst { it.id == adapter.selectedId }
        adapter.selectedId = selectedId
        val newIndex = items.indexOfFirst { it.id == selectedId }
        if (oldIndex >= 0) {
            adapter.notifyItemChanged(oldIndex, "frame_option_selection")
        }
        if (newIndex >= 0 && newIndex != oldIndex) {
            adapter.notifyItemChanged(newIndex, "frame_option_selection")
        }
        val previewAdapter = activity.framePreviewAdapter
        val urls = activity.getPreviewPageUrls(selectedId)
        previewAdapter.getImageUrls().clear()
        previewAdapter.getImageUrls().addAll(urls)
        previewAdapter.notifyDataSetChanged()
        activity.binding.let { binding ->
            binding.frameIndicator.setViewPager(binding.frameViewPager)
        }
        activity.updateButtonState()
    }
}
