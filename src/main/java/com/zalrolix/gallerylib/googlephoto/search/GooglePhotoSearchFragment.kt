/*
 * Shows the Google Photos search screen, which has a text field and a row of preset category
 * chips. Submitting the typed text (search button or keyboard action) or tapping a chip asks the
 * parent GooglePhotoFragment to open a secondary page named "searchResult:" plus the keyword, then
 * hides the keyboard. The view binding is assigned in onViewCreated before super is called, so it
 * already exists for anything the base class runs from there. init returns without setting up
 * anything if the binding is still null.
 */
package com.zalrolix.gallerylib.googlephoto.search

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.google.android.material.shape.ShapeAppearanceModel
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseFragment
import com.zalrolix.gallerylib.googlephoto.fragment.GooglePhotoFragment
import af.DisplayUtils
import te.GooglePhotoSearchBinding
import re.PageType
import re.GallerySource
import tg.PageTracker

class GooglePhotoSearchFragment :
    BaseFragment(R.layout.g_fragment_google_photo_search) {

    /**
     * Non-null only between onViewCreated and onDestroyView, so no views are kept after the view
     * hierarchy is gone.
     */
    var binding: GooglePhotoSearchBinding? = null


    /**
     * Hides the soft keyboard for whichever view has focus in the host activity. It does nothing
     * when there is no activity or no focused view.
     */
    fun hideKeyboard() {
        activity?.currentFocus?.let {
            ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                ?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun search(keyword: String?) {
        // Null or empty text is ignored, so an empty search neither navigates nor hides the
        // keyboard.
        if (keyword.isNullOrEmpty()) return
        (parentFragment as? GooglePhotoFragment)?.showSecondaryPage("searchResult:" + keyword)
        hideKeyboard()
    }

    override fun init() {
        val binding = this.binding ?: return

        binding.searchButton.setOnClickListener {
            search(binding.searchEdit.text?.toString())
        }

        // Focus and the keyboard request are posted to the edit view with a 200 ms delay rather
        // than run immediately inside init.
        binding.searchEdit.postDelayed({
            binding.searchEdit.requestFocus()
            (context?.getSystemService(InputMethodManager::class.java))?.showSoftInput(
                binding.searchEdit
            , InputMethodManager.SHOW_IMPLICIT)
        }, 200)

        // An unspecified action (such as Enter on some keyboards) and the search action both
        // submit. Returning true consumes them, and any other action is left to default handling.
        binding.searchEdit.setOnEditorActionListener { text, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(text.text?.toString())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Clearing first prevents duplicate chips if init runs again on the same view.
        binding.chipGroup.removeAllViews()
        // Material Chip views need a MaterialComponents theme, so this wrapper supplies one
        // regardless of the host's theme.
        val context = ContextThemeWrapper(requireContext(), R.style.Theme_MaterialComponents_Light)

        chipEntries.forEach { (label, icon) ->
            val chip = Chip(context, null)
            chip.text = label
            chip.chipIcon = ContextCompat.getDrawable(requireContext(), icon)
            chip.chipStartPadding = DisplayUtils.getDp(8f)
            chip.chipEndPadding = DisplayUtils.getDp(8f)
            chip.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(DisplayUtils.getDp(10f))
                .build()
            chip.textStartPadding = DisplayUtils.getDp(4f)
            chip.chipIconSize = DisplayUtils.getDp(16f)
            chip.chipBackgroundColor = ColorStateList.valueOf(Color.WHITE)
            chip.elevation = DisplayUtils.getDp(2f)
            chip.setOnClickListener {
                // The chip's label is used verbatim as the search keyword.
                search(label)
            }
            binding.chipGroup.addView(chip)
        }
    }

    override fun onDestroyView() {
        // The keyboard is hidden while the view still exists, before the binding is dropped.
        hideKeyboard()
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, so returning to this screen restores the tracked page type.
        PageTracker.pageTypeChanged(GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS, PageType.PAGE_SECONDARY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = GooglePhotoSearchBinding.bind(requireView())
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        /**
         * Pairs of label and icon resource. Array order is the order in which the chips appear.
         */
        val chipEntries = arrayOf(
            "People" to R.drawable.g_ic_search_people,
            "Food" to R.drawable.g_ic_search_food,
            "Vacation" to R.drawable.g_ic_search_vacation,
            "Nature" to R.drawable.g_ic_search_nature,
            "Children" to R.drawable.g_ic_search_children,
            "Birthday" to R.drawable.g_ic_search_birthday,
            "House" to R.drawable.g_ic_search_house,
            "Art" to R.drawable.g_ic_search_art,
            "Pets" to R.drawable.g_ic_search_pets,
            "City" to R.drawable.g_ic_search_city,
            "Clothes" to R.drawable.g_ic_search_clothes,
            "Car" to R.drawable.g_ic_search_car,
        )
    }


}
