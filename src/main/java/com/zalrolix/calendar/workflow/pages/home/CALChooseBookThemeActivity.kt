/*
 * Shows the designer book themes: onCreate posts the designer-books-list request, with the session
 * key when there is one, and passes the activity to the callback, which receives the result. The
 * loaded list sits in themes. The category strip reads it through getCategoryList, and a category
 * tap refills the theme adapter through loadTemplates. Each theme row binds a ViewPager of that
 * theme's preview images, paged with an indicator. The activity and the adapters share the two
 * adapter instances and their backing lists, which are changed in place and then notified.
 */
package com.zalrolix.calendar.workflow.pages.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.zalrolix.calendar.CALActivity
import com.zalrolix.calendar.databinding.CalActivityChooseBookThemeBinding
import com.zalrolix.calendar.databinding.CalItemBookThemeBinding
import com.zalrolix.calendar.databinding.CalItemBookThemePreviewBinding
import com.zalrolix.calendar.databinding.CalItemTemplateCategoryBinding
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.info.CategoryListItem
import com.zalrolix.calendar.info.ThemeBookInfo
import com.zalrolix.calendar.info.ThemeListItem
import com.zalrolix.calendar.template.download.TemplateDownloadViewModel
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.fpie.R

/**
 * The designer collection: the designer books list by category (LoadDesignerBooksListCallback
 * fills it), shown as a list or a two-column grid (SelectStyleClickListener switches it). A tapped
 * theme is downloaded and then opens the calendar size screen with it (ThemeSelectionHandler).
 */
class CALChooseBookThemeActivity : CALActivity() {

    /**
     * The two layouts of the theme list; onCreate starts in List with one grid column.
     */
    enum class ViewType { List, Grid }

    lateinit var binding: CalActivityChooseBookThemeBinding
    /**
     * The activity's own layout state; BookThemeAdapter keeps a separate viewType, and that one
     * decides the dividers.
     */
    var viewType = ViewType.List
    /**
     * Null until a list is set; until then getCategoryList and loadTemplates both give empty
     * lists.
     */
    var themes: ThemeBookInfo? = null
    /**
     * A Lazy value rather than a delegate, so the ViewModel is created on the first read of .value
     * and is scoped to this activity.
     */
    val viewModel: Lazy<TemplateDownloadViewModel> =
        lazy { ViewModelProvider(this)[TemplateDownloadViewModel::class.java] }
    /**
     * Both adapters exist before onCreate and start empty; their lists are filled later and
     * changed in place.
     */
    val categoryAdapter = CategoryAdapter()
    val bookThemeAdapter = BookThemeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CalActivityChooseBookThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.cal_TXT_SELECT_BOOK)
        binding.categoryRecy.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.categoryRecy.adapter = categoryAdapter
        // List (one column) first; the button shows the icon of the mode a tap switches to.
        binding.templateRecy.layoutManager = GridLayoutManager(this, 1)
        binding.templateRecy.adapter = bookThemeAdapter
        binding.btnChangeViewType.setImageResource(R.drawable.cal_view_book_theme_grid)
        binding.btnChangeViewType.setOnClickListener(SelectStyleClickListener(this, 2))
        // Shown before the request goes out; nothing in onCreate hides it again.
        binding.progressBar.visibility = View.VISIBLE
        val params = HashMap<String, String>()
        CALPhotoBookAPI.addSessionKeyIfHave(params)
        CALPhotoBookAPI.postRequestWithCallback(
            CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.urlDesignerBooksList()),
            params,
            LoadDesignerBooksListCallback(this)
        )
    }

    /** The categories of the loaded list. */
    fun getCategoryList(): List<CategoryListItem> = themes?.categoryList.orEmpty()

    /** The "all" category holds every theme; any other holds the themes whose ids it lists, in its order. */
    fun loadTemplates(category: CategoryListItem): List<ThemeListItem> {
        val all = themes?.themeList.orEmpty()
        // A category with no theme ids shows the whole list, not an empty one.
        if (category.isAll || category.themes.isEmpty()) return all
        // Keeps the category's order and drops ids with no matching designId; e.g. ids [7, 3, 9]
        // against themes 3 and 7 give [7, 3]. If two themes share a designId, only the first is
        // used.
        return category.themes.mapNotNull { item -> all.firstOrNull { it.designId == item.id } }
    }

    inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {
        val items = mutableListOf<CategoryListItem>()
        var selectedCategory: CategoryListItem? = null

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(CalItemTemplateCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // The second test keeps an "all" chip highlighted even when selectedCategory is a
            // different "all" instance that fails the equality check.
            val selected = item == selectedCategory || (item.isAll && selectedCategory?.isAll == true)
            holder.binding.categoryText.text = item.name
            if (selected) {
                holder.binding.categoryText.setTextColor(Color.WHITE)
                holder.binding.categoryText.setBackgroundResource(R.drawable.cal_template_category_bg_select)
            } else {
                holder.binding.categoryText.setTextColor(resources.getColor(R.color.background3, null))
                holder.binding.categoryText.setBackgroundResource(R.drawable.cal_template_category_bg)
            }
            // The listener is set again at each bind, so it captures the item now at this
            // position.
            holder.itemView.setOnClickListener {
                selectedCategory = item
                // Rebinds every chip so that the previously selected one loses its highlight.
                notifyDataSetChanged()
                // Cleared and refilled in place because the adapter reads this same list object.
                bookThemeAdapter.templates.clear()
                bookThemeAdapter.templates.addAll(loadTemplates(item))
                bookThemeAdapter.notifyDataSetChanged()
            }
        }

        inner class Holder(val binding: CalItemTemplateCategoryBinding) : RecyclerView.ViewHolder(binding.root)
    }

    inner class BookThemeAdapter : RecyclerView.Adapter<BookThemeAdapter.Holder>() {
        val templates = mutableListOf<ThemeListItem>()
        var viewType = ViewType.List

        override fun getItemCount(): Int = templates.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): Holder =
            Holder(CalItemBookThemeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val template = templates[position]
            val itemBinding = holder.binding
            itemBinding.nameText.text = template.name
            itemBinding.favoriteIcon.visibility = if (template.isFavorite) View.VISIBLE else View.GONE
            // Rows are divided in the list only.
            itemBinding.divider.visibility = if (viewType == ViewType.List) View.VISIBLE else View.GONE
            // A new preview adapter at every bind, so a recycled row never keeps another theme's
            // pages.
            val previewAdapter = BookThemePreviewAdapter(template.previewImgs)
            previewAdapter.onItemClick = { ThemeSelectionHandler(this@CALChooseBookThemeActivity, 0).invoke(template) }
            itemBinding.viewPager.adapter = previewAdapter
            // Runs after the adapter is in place, so the indicator is tied to this theme's pages.
            itemBinding.pagerIndicator.setViewPager(itemBinding.viewPager)
        }

        inner class Holder(val binding: CalItemBookThemeBinding) : RecyclerView.ViewHolder(binding.root)
    }

    /** A theme's preview images; a tap on one reports its url to onItemClick. */
    class BookThemePreviewAdapter(private val images: List<String>) : PagerAdapter() {
        var onItemClick: ((String) -> Unit)? = null

        override fun getCount(): Int = images.size

        /**
         * instantiateItem returns the page's root view, so identity tells which view belongs to
         * which page.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = images[position]
            // Not attached during inflation because addView below attaches it; attaching twice
            // would throw, since the view would already have a parent.
            val itemBinding = CalItemBookThemePreviewBinding.inflate(LayoutInflater.from(container.context), container, false)
            Glide.with(itemBinding.previewImage).load(image).into(itemBinding.previewImage)
            itemBinding.root.setOnClickListener { ThemeSelectionHandler(this, 1).invoke(image) }
            container.addView(itemBinding.root)
            return itemBinding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The cast holds because instantiateItem always returns the page's View.
            container.removeView(obj as View)
        }
    }

    companion object {
        /**
         * Lets Java callers call it as a static method of the activity class.
         */
        @JvmStatic
        fun showChooseBookTemplateActivity(activity: Activity) {
            // No extras are passed; the screen fetches its own data in onCreate.
            activity.startActivity(Intent(activity, CALChooseBookThemeActivity::class.java))
        }
    }
}
