/*
 * Shows a horizontal strip of template categories above a vertical list of templates, and picking
 * a category refills the list with the templates whose tag list contains that category's id.
 * Categories come from DynamicTemplateManager's categorySort ordered by weight, and templates come
 * from DynamicPCUManager's templates ordered by pageIndex. With no categories the strip is hidden
 * and every template is listed. Each time the fragment is shown again, it scrolls to the top,
 * reselects the first category and reloads its templates. A configuration change recomputes item
 * sizes in the template adapter and rebinds it.
 */
package com.zalrolix.screens.select.template

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.mydeaslib.databinding.MdFragmentSelectTemplateBinding
import com.zalrolix.screens.MDBaseTemplateFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicCategory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class MDSelectTemplateFragment : MDBaseTemplateFragment() {
    override fun release() {
    }

    private val viewModelLazy by activityViewModels<DynamicFragmentViewModel>()

    lateinit var binding: MdFragmentSelectTemplateBinding

    lateinit var categoryList: List<DynamicCategory>
    lateinit var viewModel: DynamicFragmentViewModel

    override
    fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this is the same instance that other fragments of this
        // activity get from the provider.
        viewModel = ViewModelProvider(requireActivity()).get(DynamicFragmentViewModel::class.java)
        stopOnCreateTrace()
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState);
        val binding = MdFragmentSelectTemplateBinding.inflate(inflater)
        this.binding = binding
        val motionLayout = binding.root

        val designer = DynamicPCUManager.getInstance().getUiCell("designer")
        if (designer != null) {
            // The designer background color is parsed but not applied to the view
            designer.params?.get("designer_background_color")?.let {
                ColorUtil.colorWithHexString((it as DynamicUiCell.ViewParam).color)
            }
        }
        // The category map's values are ordered by ascending weight; sortedBy is stable, so equal
        // weights keep the map's iteration order.
        categoryList = DynamicTemplateManager.getInstance().categorySort.entries
            .map { it.value }
            .sortedBy { it.weight }
        // With no categories the strip is hidden, and the template list below falls back to all
        // templates.
        if (categoryList.isEmpty()) {
            binding.rvCategory.visibility = View.GONE
        } else {
            val width = DeviceUtil.getScreenSize(requireContext()).width
            val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            binding.rvCategory.layoutManager = layoutManager
            binding.rvCategory.adapter = TemplateCategoryAdapter(
                context = requireContext(),
                data = categoryList,
                onClick = { position ->
                    showCategory(position)
                }
            )
        }

        binding.rvTemplateList.layoutManager = LinearLayoutManager(requireContext())
        // The first category is preselected in TemplateCategoryAdapter (selectedPosition starts at
        // 0), so the initial list matches it.
        val templates = if (categoryList.isEmpty()) getSortedTemplates() else getTemplatesForTag(categoryList.first().id)
        // The adapter's data must be mutable because showCategory clears and refills it in place.
        binding.rvTemplateList.adapter = TemplateAdapter(requireContext(), templates.toMutableList(), onClick = { template ->
            DispatchFunction(this, 17).invoke(template)
        })
        stopOnCreateViewTrace();
        return motionLayout
    }

    private fun showCategory(index: Int) {
        // Out-of-range positions are ignored; for example, with an empty categoryList, the call
        // showCategory(0) from onHiddenChanged stops here (0 >= 0), so the full template list
        // stays.
        if (index >= categoryList.size) {
            return
        }

        val category = categoryList[index]
        // This relies on onCreateView having installed a TemplateAdapter.
        val adapter = binding.rvTemplateList.adapter as TemplateAdapter
        val templates = getTemplatesForTag(category.id)
        adapter.data.clear()
        adapter.data.addAll(templates)
        // The whole content changes, so a full rebind is used rather than item-level
        // notifications.
        adapter.notifyDataSetChanged()
    }

    override
    fun onStart() {
        startOnStartTrace();
        super.onStart()
        stopOnStartTrace();
    }

    override
    fun onResume() {
        startOnResumeTrace();
        super.onResume()
        stopOnResumeTrace();
    }

    override
    fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On becoming visible, the fragment rebinds, scrolls to the top, moves the highlight to
        // tab 0 while refreshing both the new and the old highlighted rows, then loads category
        // 0's templates.
        if (!hidden) {
            binding.rvTemplateList.adapter?.notifyDataSetChanged()
            binding.rvTemplateList.scrollToPosition(0)

            (binding.rvCategory.adapter as? TemplateCategoryAdapter)?.apply {
                val old = selectedPosition
                selectedPosition = 0
                notifyItemChanged(0)
                notifyItemChanged(old)
            }
            showCategory(0)
        }
    }

    override
    fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (binding.rvTemplateList.adapter as? TemplateAdapter)?.apply {
            // The margin is 10% of the screen width, and the item takes the rest; for example, a
            // width of 1080 gives a margin of 108 and itemWidth 864. Row heights derive from
            // itemWidth at bind time, hence the full rebind.
            horizontalMargin = (DeviceUtil.getScreenSize(context).width * 0.1).toInt()
            itemWidth = DeviceUtil.getScreenSize(context).width - horizontalMargin * 2
            notifyDataSetChanged()
        }
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace();
    }

    companion object {
        /**
         * Filters the pageIndex-ordered templates, so matches keep that order; the result is empty
         * when no template carries the tag.
         */
        @JvmStatic fun getTemplatesForTag(tag: String): ArrayList<DynamicTemplate> {
            val ret = ArrayList<DynamicTemplate>()
            val allTemplates = getSortedTemplates()
            for (template in allTemplates) {
                if (template.tagList.contains(tag)) {
                    ret.add(template)
                }
            }
            return ret
        }

        /**
         * Flattens the manager's template map values and orders them by ascending pageIndex.
         */
        @JvmStatic fun getSortedTemplates() : List<DynamicTemplate> {
            val templates = DynamicPCUManager.getInstance().templates
            return templates.entries
                .map { it.value }
                .sortedBy { template -> template.pageIndex }
        }
    }
}
