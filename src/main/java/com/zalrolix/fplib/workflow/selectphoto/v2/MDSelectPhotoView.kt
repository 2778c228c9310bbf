/*
 * A bottom-sheet photo picker that hosts a BaseSelectPhotoView and forwards its settings, results
 * and back handling to it. initView creates the inner view; showSelectPhoto then attaches this
 * sheet to a parent, configures and mounts the inner view, and opens it at half screen. Before
 * initView runs, the null-safe forwarders do nothing, so settings applied then are lost. Dismissal
 * saves the inner view's page state before the base class hides the sheet.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Photo

class MDSelectPhotoView : SelectPhotoBottomView {
    var isPhotoBookSourceEnable = false
    private var mInternalView: BaseSelectPhotoView? = null

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context, fragmentManager: FragmentManager, isRadioMode: Boolean = true,
        isHideBottomBar: Boolean = false, isAutoClose: Boolean = false, enableFilter: Boolean = false,
        needShowPhotoSelected: Boolean = false, selectPhotoV2Mode: Boolean = true,
        listener: ISelectPhotoBottomViewBehavior? = null
    ) : super(
        context, fragmentManager, isRadioMode, isHideBottomBar, isAutoClose,
        enableFilter, needShowPhotoSelected, selectPhotoV2Mode, listener
    )

    /**
     * Copies this sheet's mode flags onto the inner view, mounts it in layout_selectphoto, ties it
     * to the view tree lifecycle and loads a new galleries fragment.
     */
    private fun showGallerys() {
        mInternalView?.isChangeLayout = true
        mInternalView?.isSingleSelectMode = false
        mInternalView?.setHalfScreenSelectMode(true)
        mInternalView?.isRadioMode = isRadioMode
        // The bar is hidden if either the caller's flag or the FP flag is set.
        mInternalView?.isHideBottomBar = isHideBottomBar || isFPHideBottomBar
        mInternalView?.gallerySelectListener = SelectPhotoPicker.getInternalSelectPhotoUpdater()
        val framelayout = findViewById<FrameLayout>(R.id.layout_selectphoto)
        val count = framelayout.childCount
        // The inner view is added only while the frame is empty, so reopening the sheet does not
        // add it again.
        if (count == 0) {
            framelayout.addView(mInternalView)
        }
        val mViewTreeOwner = findViewTreeLifecycleOwner()
        // If no ancestor carries a lifecycle owner, the inner view is not registered as an
        // observer.
        if (mInternalView != null && mViewTreeOwner != null) {
            mViewTreeOwner.lifecycle.addObserver(mInternalView!!)
        }
        mInternalView?.showGalleries(BaseGallerysFragment.FACTORY.createGallerysFragment(false))
        if (mInternalView != null) {
            // Whichever branch runs, the inner view receives the same value as
            // isPhotoBookSourceEnable.
            mInternalView!!.isPhotoBookSourceEnable =
                if (!isPhotoBookSourceEnable) {
                    FPLib.getInstance().selectPhotoCommonInterface
                    false
                } else true
        }
    }

    override fun getCurrentSelectSize(): Int {
        return mInternalView?.getSelectPhotosCount() ?: 0
    }

    /**
     * Returns false only when collapsed, leaving the press to the caller. Full screen steps down
     * to half screen; otherwise the sheet closes and reports a cancel only when goBackIfNeeded
     * returns true, and the press is consumed either way.
     */
    override fun onBackPressed(): Boolean {
        if (selectPhotoStatus == SELECTPHOTO_STATUS.COLLAPSE) {
            return false
        }
        if (selectPhotoStatus == SELECTPHOTO_STATUS.FULLSCREEN) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN)
        } else {
            if (mInternalView != null && mInternalView!!.goBackIfNeeded()) {
                dimissSelectPhoto()
                if (selectPhotoBottomViewListener != null) {
                    selectPhotoBottomViewListener.onPickerCancel()
                }
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mInternalView?.onActivityResult(requestCode, resultCode, data)
    }

    override fun dimissSelectPhoto() {
        mInternalView?.savePageState()
        super.dimissSelectPhoto()
    }

    fun onClickDone() {
        // The done listener is told even when the sheet stays open.
        if (dismissWhenClickDone) {
            dimissSelectPhoto()
        }
        if (selectPhotoBottomViewListener != null) {
            selectPhotoBottomViewListener.onPickerDoneClick()
        }
    }

    override fun setEnableDeselectPhoto(enableDeselectPhoto: Boolean) {
        mInternalView?.enableDeselectPhoto = enableDeselectPhoto
    }

    override fun setFPHideBottomBar(isFPHideBottomBar: Boolean) {
        // Sets the inner view's bar from this flag alone; the caller's isHideBottomBar is combined
        // with it again only on the next showGallerys.
        this.isFPHideBottomBar = isFPHideBottomBar
        mInternalView?.isHideBottomBar = isFPHideBottomBar
    }

    override fun setJustNeedSelectOnePhoto(justNeedSelectOnePhoto: Boolean) {
        mInternalView?.justNeedSelectOnePhoto = justNeedSelectOnePhoto
    }

    override fun setPickerMode(pickerMode: SelectPhotoPicker.PickerMode) {
        mInternalView?.pickerMode = pickerMode
    }

    override fun setSelectPhotoParams(params: SelectPhotoParams?) {
        mInternalView?.selectPhotoParams = params
    }

    override fun setShowTopBar(showTopBar: Boolean) {
        mInternalView?.isShowTopBar = showTopBar
    }

    override fun setSkipPbTitleUpdateLogic(skipPbTitleUpdateLogic: Boolean) {
        // no logic need to execute
    }

    override fun showSelectPhoto(parentView: ViewGroup, hostView: View) {
        // Order matters: this sheet joins the parent at most once, showGallerys mounts the inner
        // view, hostView is set after that, and only then are the half-screen state and
        // onPickerOpened applied.
        registerEvent()
        if (parentView.indexOfChild(this) < 0) {
            parentView.addView(this)
        }

        showGallerys()
        mInternalView?.hostView = hostView

        setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN)
        if (selectPhotoBottomViewBehavior != null) {
            selectPhotoBottomViewBehavior.onPickerOpened()
        }
    }

    override fun initView() {
        super.initView()
        // A new inner view is built on the fragment manager and given null tips.
        mInternalView = BaseSelectPhotoView(context, fragmentManager)
        mInternalView!!.setTips(null)
    }

    override fun detach() {
    }

    override fun unselectPhoto(albumName: String?, photo: Photo) {
        // albumName is not used; only the photo reaches the inner view.
        mInternalView?.unselectPhotoExternal(photo)
    }

    fun setLatestAlbum() {
        mInternalView?.setPreviousSourceLocation()
    }
}
