package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.lifecycle.DefaultLifecycleObserver
import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType.WARNING
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType.WARNING_CONTINUE
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryDisplayManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import com.zalrolix.gallerylib.manager.GalleryScrollManager
import com.zalrolix.gallerylib.manager.GallerySecondaryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.smartalbum.SmartAlbumClickManager

/**
 * Only a Context constructor exists, so this view is built in code rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context) :
    RelativeLayout(context),
    DefaultLifecycleObserver,
    GalleryDisplayManager.GalleryDisplayListener,
    GalleryClickManager.GalleryClickListener,
    GalleryClickManager.GallerySelectAllClickListener,
    GalleryClickManager.GalleryDeleteClickListener,
    GalleryPageManager.PageTypeChangedListener,
    GalleryPageManager.PageDataChangedListener,
    GalleryPageManager.LibraryDateFilterChangedListener,
    GalleryPageManager.LocalLibraryTabChangedListener,
    GallerySecondaryPageManager.SecondaryPageShowListener,
    GallerySelectedManager.StatusChangedListener,
    JallatorSignInManager.SignInListener,
    GalleryPageStateManager.ClearPageStateListener,
    GalleryPageStateManager.BestPhotoOnlyControlsStateListener,
    GalleryScrollManager.OnScrollOffsetChangedListener,
    SmartAlbumClickManager.SmartAlbumClickListener {

    enum class SelectedStatus {
        SELECTED, UNSELECTED, PREVIOUS_SELECTED
    }

    private var enableDeselectPhoto = false
    private var isActive = false
    private var isRadioMode = false
    private var isSingleSelectMode = false
    private var lastSelectedPhotoInRadioMode: BaseGalleryBean? = null
    private var notDismissAfterSelectPhoto = false
    internal var stopSelectAll = false

    /**
     * Membership in this list decides whether a tap selects or unselects.
     */
    val currentSelectedPhotos: MutableList<UniquePhotoId> = mutableListOf()

    //---------------------------- Gallery Clicks Process ----------------------------
    private suspend fun onGalleryClicked(bean: BaseGalleryBean) {
        val nextToPreviewActivity = isNextToPreviewActivity()
        // Clicks count only while the view is active or when the next step is the preview screen,
        // and only image items are handled.
        if (isActive || nextToPreviewActivity) {
            if (bean.isImageType()) {
                // Any select-all in progress is stopped before the tap is applied.
                stopSelectAll()
                // The post-processing step runs only when processing returns true.
                if (!onPhotoClickProcess(bean)) return
                onPhotoClickPostProcess(bean)
            }
        }
    }

    // Handles a tapped photo: selects or unselects it directly, or shows a dialog whose listeners do the selection.
    private suspend fun onHalfScreenPhotoClickProcess(bean: BaseGalleryBean): Boolean {
        val photo = bean.toFPPhoto()
        val photoId = bean.toUniquePhotoId()

        // Radio mode drops the previous radio pick before anything else, even if this tap ends up
        // not selecting anything.
        if (isRadioMode) {
            lastSelectedPhotoInRadioMode?.let { selected ->
                unselectPhoto(selected.toFPPhoto())
            }
        }

        if (isSingleSelectMode || isSingleNoDuplicateSelectMode()) {
            // Tapping the photo that is already selected toggles it off.
            if (currentSelectedPhotos.contains(photoId)) {
                unselectPhoto(photo)
                return true
            }

            // Since the screen stays open after selecting, the existing single selection is
            // removed first so only one remains.
            if (notDismissAfterSelectPhoto) {
                try {
                    currentSelectedPhotos.firstOrNull()?.let {
                        unselectPhoto(it.toGalleryBean().toFPPhoto())
                    }
                } catch (e: Exception) {
                }
            }

            checkPhotoAddValid(albumName = null, photo = photo, params = CustomParams(usePriceCart = true)).apply {
                // Only ASK_CONFIRM_SELECT shows a dialog here; any other non-selectable result
                // ignores the tap.
                if (!isSelectable()) {
                    if (this === ASK_CONFIRM_SELECT) {
                        showConfirmDialog(this, { dialog, which ->
                            doFaceDetect(photo) {
                                this.okListener?.onClick(dialog, which)
                                selectPhoto(photo, faceResult = it)
                                dialog.dismiss()
                            }
                        }, { d, _ ->
                            d.dismiss()
                            // Declining the confirm moves on to the next step unless noClickToNext
                            // is set.
                            if (!noClickToNext) {
                                onNextPressed()
                            }
                        })
                    }
                    return true
                }

                // A previously selected photo prompts before reselecting, except for
                // COVER_CAN_SELECT and WARNING results.
                if (this != COVER_CAN_SELECT && getPhotoSelectedStatus(photo) == SelectedStatus.PREVIOUS_SELECTED && this != WARNING) {
                    // The custom title and message are used only when both are non-empty.
                    if (!TextUtils.isEmpty(dialogMessage) && !TextUtils.isEmpty(dialogTitle)) {
                        alertAlreadySelectMessage(dialogTitle, dialogMessage, photo, { _, _ ->
                            doFaceDetect(photo) {
                                selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                            }
                        }, null)
                    } else {
                        alertAlreadySelectMessage(
                            photo, positiveListener = { _, _ ->
                                doFaceDetect(photo) {
                                    selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                                }
                            })
                    }
                    return true
                }

                // The tap is consumed silently only when both title and message are empty; the
                // dialog still shows if either one is set.
                if (this === WARNING) {
                    if (TextUtils.isEmpty(dialogMessage) && TextUtils.isEmpty(dialogTitle)) {
                        return true
                    }
                    alertAlreadySelectMessage(dialogTitle, dialogMessage, photo, { _, _ ->
                        doFaceDetect(photo) {
                            // Confirming marks the photo isApplyAll before selecting it, while the
                            // other button selects it without that flag.
                            photo.isApplyAll = true
                            selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                        }
                    }, { _, _ ->
                        doFaceDetect(photo) {
                            selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                        }
                    })
                    return true
                }

                if (this === WARNING_CONTINUE) {
                    showWarningDialog(this, yesListener = { d, i ->
                        this.okListener?.onClick(d, i)
                        d.dismiss()
                        doFaceDetect(photo) {
                            selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                        }
                    })
                    return true
                }

                // The resolution check runs only after every dialog case has been ruled out, and a
                // low-resolution photo gets an alert instead of being selected.
                if (needCheckResolution() && isLowResolution(photo = photo)) {
                    alertLowResolutionMessage(selectedPhoto = photo)
                    return true
                }

                // Face detection runs before selection, and its result is passed to selectPhoto.
                doFaceDetect(photo) {
                    selectPhoto(photo, faceResult = it, finish = !notDismissAfterSelectPhoto)
                }
                return true
            }
        }

        if (isMultipleNoDuplicateMode()) {
            checkPhotoAddValid(albumName = null, photo = photo, params = CustomParams(usePriceCart = true)).apply {
                if (!isSelectable()) {
                    if (this === ASK_CONFIRM_SELECT) {
                        showConfirmDialog(this, { d, i ->
                            this.okListener?.onClick(d, i)
                            // The check keeps the id from being added twice.
                            if (!currentSelectedPhotos.contains(photoId)) {
                                currentSelectedPhotos.add(photoId)
                            }
                        }, { d, _ ->
                            d.dismiss()
                            if (!noClickToNext) {
                                onNextPressed()
                            }
                        })
                    }
                    return true
                }

                if (getPhotoSelectedStatus(photo) == SelectedStatus.PREVIOUS_SELECTED) {
                    alertAlreadySelectMessage(photo, positiveListener = { _, _ ->
                        selectPhoto(photo)
                    })
                    return true
                }

                // The photo is selected at once, without waiting for the dialog; the yes button
                // only forwards to okListener.
                if (this === WARNING_CONTINUE) {
                    showWarningDialog(this, yesListener = { d, i ->
                        okListener?.onClick(d, i)
                        d.dismiss()
                    })
                    selectPhoto(photo)
                    return true
                }
            }

            // Unselecting happens only after the validity checks, so a selected photo with a
            // non-selectable result shows a dialog or is ignored instead.
            if (currentSelectedPhotos.contains(photoId)) {
                unselectPhoto(photo)
                return true
            }

            awaitSelectPhoto(photo)
            return true
        }

        if (isSingleSelectMode) return true

        // Without enableDeselectPhoto, a tap on a selected photo goes through the add checks
        // again.
        if (currentSelectedPhotos.contains(photoId) && enableDeselectPhoto) {
            unselectPhoto(photo)
            return true
        }

        checkPhotoAddValid(
            albumName = null,
            photo = photo,
            params = CustomParams(usePriceCart = true),
        ).apply {
            if (!isSelectable()) {
                if (this === ASK_CONFIRM_SELECT) {
                    showConfirmDialog(this, { d, i ->
                        this.okListener?.onClick(d, i)
                        selectPhoto(photo)
                        d.dismiss()
                    }, { d, _ ->
                        d.dismiss()
                        if (!noClickToNext) {
                            onNextPressed()
                        }
                    })
                }
                return true
            }

            if (this !== COVER_CAN_SELECT && getPhotoSelectedStatus(photo) == SelectedStatus.PREVIOUS_SELECTED) {
                alertAlreadySelectMessage(photo, positiveListener = { _, _ ->
                    selectPhoto(photo)
                })
                return true
            }

            // As in the no-duplicate branch, selection happens right away and the dialog is
            // informational.
            if (this === WARNING_CONTINUE) {
                showWarningDialog(this, yesListener = { d, i ->
                    this.okListener?.onClick(d, i)
                    d.dismiss()
                })
                selectPhoto(photo)
                return true
            }
        }

        awaitSelectPhoto(photo)

        // The radio pick is recorded only on this final path; the earlier returns leave the
        // previous value in place.
        if (isRadioMode) {
            lastSelectedPhotoInRadioMode = photo.toGalleryBean()
        }

        // Every path in this method returns true.
        return true
    }
}
