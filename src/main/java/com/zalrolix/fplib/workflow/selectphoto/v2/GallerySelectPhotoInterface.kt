/*
 * Adapts the library's select-photo callbacks to the gallery fragment and the select-photo view,
 * holding no state of its own.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import androidx.fragment.app.Fragment

import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam

class GallerySelectPhotoInterface(
    private val gallerysFragment: BaseGallerysFragment,
    private val view: BaseSelectPhotoView
) : FPLibInterface.CALSelectPhotoInterface {
    override fun getFragment(): Fragment {
        return gallerysFragment
    }

    override fun onNextPressed() {
        view.onNextPressed()
    }

    /**
     * The library's select-all maps to the view's autoSelectAll.
     */
    override fun selectAll() {
        view.autoSelectAll()
    }

    override fun setResolutionParam(resolutionParam: ResolutionParam) {
        // Stored on the view, so later selections there can read it.
        view.resolutionParam = resolutionParam
    }
}
