package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.common.setSecureWindow
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.fpa.pages.activity.CategoryPageConfig
import com.zalrolix.fpa.pages.activity.ChooseYourDesignActivity
import com.zalrolix.fpa.viewmodel.FPACategoryViewModel
import com.zalrolix.swbusiness.utils.DesignType
import com.zalrolix.tracklib.ArtPrintsScreenDisplayedEvent
import com.zalrolix.tracklib.DesignerPosterScreenDisplayedEvent
import com.zalrolix.tracklib.PetPortraitsScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager

class CategoryFragment : FPABaseFragment() {

    val sectionCategory: SectionCategory? get() = (bundleParams as? CategoryPageConfig)?.category
    val categoryViewModel by viewModels<FPACategoryViewModel>()

    /**
     * A back press while loading only clears isLoading and is consumed, so the page stays open.
     */
    override fun onBackPressed(): Boolean {
        if (categoryViewModel.isLoading.value) {
            categoryViewModel.isLoading.value = false
            return true
        }

        val categoryParam = bundleParams as? CategoryPageConfig
        // Pages opened with showAll go to ChooseYourDesignActivity instead of the default back
        // handling.
        if (categoryParam?.showAll == true) {
            val intent = requireActivity()
            ChooseYourDesignActivity.start(intent)
            return true
        }

        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each trace pair wraps the super call, so the timing includes the base class's work.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()

        // Only these three design types send a screen-displayed event. It runs on every onStart,
        // so coming back to the page sends it again.
        when (DesignType.fromKey(sectionCategory?.sectionKey)) {
            DesignType.DesignerPoster -> TrackEventManager.dispatch(DesignerPosterScreenDisplayedEvent())
            DesignType.PetPortraits -> TrackEventManager.dispatch(PetPortraitsScreenDisplayedEvent())
            DesignType.ArtPrints -> TrackEventManager.dispatch(ArtPrintsScreenDisplayedEvent())
            else -> {}
        }
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        toolbar?.elevation = 0f
        // With no category the title is empty, not null.
        val title: String = sectionCategory?.sectionTitle ?: ""
        setEditorTitle(title)
        stopOnViewCreatedTrace()
    }

    override fun createFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val sectionKey = sectionCategory?.sectionKey
        // Only the "art_prints" section gets a secure window.
        if (sectionKey == "art_prints") {
            setSecureWindow()
        }

        val needLoadCategory = sectionCategory?.isDisplayFilter ?: false
        val hideCategoryFilterButton = sectionCategory?.isHideFilterButton ?: false
        // The fetch starts each time content is created. With no category it gets an empty code,
        // and the third argument is true because isDisplayPills is treated as false.
        categoryViewModel.fetchCategoryDataNewAsync(
            sectionCategory?.categoryCode ?: "",
            false,
            !(sectionCategory?.isDisplayPills ?: false),
            needLoadCategory,
            sectionCategory?.sectionKey
        )
        return ComposeView(requireContext()).apply {
            setContent {
                CategoryPageContract(
                    sectionCategory,
                    categoryViewModel,
                    needLoadCategory,
                    hideCategoryFilterButton,
                    composeView = this
                )
            }
        }
    }
}
