/*
 * Extends the gallery screen with a custom top bar placed above the gallery pager. After the base
 * init, initTop adds the bar to the ConstraintLayout that holds the pager's FrameLayout and
 * re-anchors that FrameLayout below the bar. The bar's back button is hidden at first and shown
 * only while pageTypeChanged reports a secondary page. Its done button posts a
 * SelectPhotoTopBarRightButtonEvent.
 */
package com.zalrolix.fplib.workflow.selectphoto

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.zalrolix.fplib.event.SelectPhotoTopBarRightButtonEvent
import com.zalrolix.fplib.tools.EventBus
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.fragment.GallerysFragment

class CustomGallerysFragment: GallerysFragment() {

    private fun initTop() {
        view?.let {rootView ->
            val vpGallery = rootView.findViewById<ViewPager2>(com.zalrolix.fpie.R.id.vp_gallery)
            vpGallery?.let {
                // If the pager is not nested in a FrameLayout inside a ConstraintLayout, the
                // method returns and no bar is added.
                val galleryFl = vpGallery.parent as? FrameLayout ?: return
                val galleryCl = galleryFl.parent as? ConstraintLayout ?: return
                val topBar = LayoutInflater.from(context).inflate(com.zalrolix.fpie.R.layout.fplib_selectphoto_top_bar, null)

                // top bar, sized by a 1080:150 ratio
                val topLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
                topLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                // With the width spanning the parent, the height follows as width × 150 / 1080; on
                // a 1080 px wide screen that is 150 px.
                topLp.dimensionRatio = "1080:150"
                galleryCl.addView(topBar, topLp)

                // gallery anchored to the top bar
                val galleryLp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
                galleryLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                galleryLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                galleryLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                galleryLp.topToBottom = topBar.id
                // Replacing the FrameLayout's params drops its earlier constraints, so it now
                // fills the space between the bar and the parent's bottom.
                galleryFl.layoutParams = galleryLp
                topBar?.findViewById<View>(com.zalrolix.fpie.R.id.cl_back)?.let {
                    // Hidden on the first page; pageTypeChanged shows it on secondary pages, where
                    // a tap forwards to the activity's back handling if the activity is
                    // IBackPressable.
                    it.visibility = View.GONE
                    it.setOnClickListener {
                        (activity as? IBackPressable)?.onBackPressedV2()
                    }
                }
                topBar?.findViewById<View>(com.zalrolix.fpie.R.id.tv_done)?.setOnClickListener {
                    EventBus.getDefault().post(SelectPhotoTopBarRightButtonEvent())
                }
            }
        }
    }

    override fun init() {
        super.init()
        // initTop runs after super.init and reads the fragment's view, so it does nothing if no
        // view exists yet.
        initTop()
    }

    override fun pageTypeChanged(source: SOURCE, page: Page, pageTitle: String?, hasTabBar: Boolean,) {
        super.pageTypeChanged(source, page, pageTitle, hasTabBar)
        view?.let {
            // Looked up from the fragment's root view each time, so if initTop added no bar the
            // lookup finds nothing and no view changes.
            it.findViewById<View>(com.zalrolix.fpie.R.id.cl_back)?.visibility = if (page == Page.PAGE_SECONDARY) View.VISIBLE else View.GONE
        }
    }
}
