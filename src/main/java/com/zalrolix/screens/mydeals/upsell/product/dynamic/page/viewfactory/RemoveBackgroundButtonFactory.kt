package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.mydeaslib.databinding.MdViewSwitcherBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.resourceToColor
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class RemoveBackgroundButtonFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            DeviceUtil.dp2px(46f)
        ).apply {
            gravity = Gravity.CENTER
            topMargin = DeviceUtil.dp2px(12f)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun createView(layout: LinearLayout?): View {
        // Optional config. When it is null or its text is empty, the label falls back to the
        // built-in default text.
        val optParam = designUiCell.params["remove_background_button"] as DynamicUiCell.ViewParam?
        val binding = MdViewSwitcherBinding.inflate(LayoutInflater.from(fragment.requireContext()), layout, false)

        val contentWrapper = binding.root
        val switcher = binding.switcher
        val textView = binding.title
        // Text shrinks from 15sp down to 8sp in 1sp steps, so a long label still fits the fixed
        // 46dp height.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView,
            8,
            15,
            1,
            TypedValue.COMPLEX_UNIT_SP)
        val spanBuilder = SpannableStringBuilder()
        val spanColor = R.color.colorPrimary.resourceToColor()
        val newSpan = ForegroundColorSpan(spanColor)

        // Highlight the "new" label in the primary color
        val start = spanBuilder.length
        spanBuilder.append(R.string.TXT_BUNDLE_NEW.resToString())
        // The span covers only the label just appended. Its MARK end excludes text inserted there,
        // so the space and description stay in the default color.
        spanBuilder.setSpan(newSpan, start, spanBuilder.length, Spannable.SPAN_MARK_MARK)

        spanBuilder.append(" ")
        spanBuilder.append(optParam?.text.takeIf { !it.isNullOrEmpty() } ?: "Remove Photo Background")

        // Takes a snapshot, so later changes to the builder never reach the view.
        textView.text = SpannedString(spanBuilder)
        // Disabled until isEmpty reports content. Any loading emission disables it again, and it
        // stays off until isEmpty emits.
        switcher.isEnabled = false
        viewModel.isLoading.observe(fragment) {
            binding.switcher.isEnabled = false
        }
        viewModel.isEmpty.observe(fragment) {
            binding.switcher.isEnabled = it == false
        }
        // The whole row shows only while stateFlow emits false. Collection is tied to the
        // fragment's lifecycleScope.
        fragment.lifecycleScope.launch {
            viewModel.stateFlow.collect { state ->
                contentWrapper.visibility = if (state == false) View.VISIBLE else View.GONE
            }
        }

        switcher.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val option = viewModel.getOption(true)
                viewModel.getEnhancePhotoBackground(option)
            } else {
                viewModel.getDeleteEnhancePhotoBackground()
            }
            // Saved after both turning on and turning off.
            fragment.viewModel.saveManager()
        }
        return contentWrapper
    }
}

/** What the remove-background switch asks of the design's photo slots. */
private data class EnhanceBackgroundOption(val removeBackground: Boolean)

// The page's remove-background state lives on the design being made (its slots' slazzer flag),
// which the item manager holds; these reach it from the page's view model.
private fun DynamicFragmentViewModel.getOption(removeBackground: Boolean) = EnhanceBackgroundOption(removeBackground)

/** The design being made takes its photos with the background removed (slazzer) or not, as option says. */
private fun DynamicFragmentViewModel.getEnhancePhotoBackground(option: EnhanceBackgroundOption) {
    DynamicItemManager.getInstance().getCurrentItem()?.photoSlots?.forEach { it.slazzerPhoto = option.removeBackground }
}

/** Drops the remove-background choice: the design's slots take their photos as they are. */
private fun DynamicFragmentViewModel.getDeleteEnhancePhotoBackground() {
    DynamicItemManager.getInstance().getCurrentItem()?.photoSlots?.forEach { it.slazzerPhoto = false }
}

/** Keeps the design's current state in the item manager, which stores a copy and makes it current. */
private fun DynamicFragmentViewModel.saveManager() {
    val manager = DynamicItemManager.getInstance()
    manager.getCurrentItem()?.let { manager.addItem(it) }
}
