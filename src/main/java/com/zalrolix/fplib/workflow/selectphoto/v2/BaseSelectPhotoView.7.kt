package com.zalrolix.fplib.workflow.selectphoto.v2

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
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
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
open class BaseSelectPhotoView(context: Context) : RelativeLayout(context), DefaultLifecycleObserver,
    GalleryDisplayManager.GalleryDisplayListener,
    GalleryClickManager.GalleryClickListener,
    GalleryClickManager.GallerySelectAllClickListener, //用于接收点击Select All回调
    GalleryClickManager.GalleryDeleteClickListener, //用于接收点击Delete回调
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

    /**
     * PREVIOUS_SELECTED marks photos chosen in an earlier pass, which need confirming before they
     * can be picked again.
     */
    internal enum class SelectedStatus {
        SELECTED,  // 已被选
        UNSELECTED,  // 未被选中
        PREVIOUS_SELECTED // 上一次选中过
    }

    // 已选中的照片
    internal val currentSelectedPhotos = mutableListOf<UniquePhotoId>()

    // 之前选中过的照片
    internal val previousSelectedPhotos = ArrayList<UniquePhotoId>()

    /**
     * When null, every fromWhere check fails.
     */
    private var selectPhotoParams: SelectPhotoParams? = null

    private var isSingleSelectMode = false

    /**
     * Refreshes the title and menu, the bottom bar, and the smart-pick banner after a tap. bean is
     * not read.
     */
    private fun onPhotoClickPostProcess(bean: BaseGalleryBean) {
        // 更新菜单栏
        refreshTitleAndMenu()
        // 更新底部栏
        refreshBottomBar()
        // 更新智能选片导流条
        refreshAiPickBanner()
    }

    /**
     * Handles a gallery tap by mode: half-screen first, then single or single-no-duplicate, then
     * multi-select. Only the half-screen branch can return false; every other path returns true,
     * even when nothing gets selected or a dialog is still open.
     */
    private suspend fun onPhotoClickProcess(bean: BaseGalleryBean): Boolean {
        val photo = bean.toFPPhoto()
        val uid = bean.toUniquePhotoId()
        when {
            // 是否是半屏选图模式
            isHalfScreenSelectMode() -> return onHalfScreenPhotoClickProcess(bean)
            isSingleSelectMode || isSingleNoDuplicateSelectMode() -> {
                when {
                    isSingleNoDuplicateSelectMode() -> {
                        when {
                            // Checked before the current-selection toggle. In the multi-tiles
                            // workflow opened from "select_project_type", tapping a previously
                            // selected photo unselects it instead of asking to pick it again. A
                            // null selectPhotoParams makes fromWhere null, so this case never
                            // matches.
                            enterMultiTilesWorkflow() && TextUtils.equals("select_project_type", selectPhotoParams?.fromWhere) && previousSelectedPhotos.contains(uid) -> {
                                unselectPhoto(photo)
                            }
                            // A second tap on a selected photo unselects it.
                            currentSelectedPhotos.contains(uid) -> {
                                // 再次点击已选中的照片则取消选择
                                unselectPhoto(photo)
                            }
                            else -> {
                                //第一次点击单选模式的图片先选择
                                val returnTypeData = checkPhotoAddValid(null, photo, CustomParams(true))
                                if (returnTypeData.isSelectable()) {
                                    // Selects without the "already selected" prompt when the cover
                                    // may be chosen, when the photo is not previously selected, or
                                    // on WARNING. Otherwise the prompt below is shown.
                                    if (returnTypeData == SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT || getPhotoSelectedStatus(
                                            photo
                                        ) !== SelectedStatus.PREVIOUS_SELECTED || returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.WARNING
                                    ) {
                                        // APPLY_ALL needs a title or a message. With both empty,
                                        // no dialog is shown and the photo stays unselected.
                                        if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.APPLY_ALL) {
                                            // yes 则应用到全部，no 则只选择该图片
                                            if (!TextUtils.isEmpty(returnTypeData.dialogMessage)
                                                || !TextUtils.isEmpty(returnTypeData.dialogTitle)
                                            ) {
                                                alertAlreadySelectMessage(
                                                    returnTypeData.dialogTitle,
                                                    returnTypeData.dialogMessage,
                                                    photo,
                                                    DialogInterface.OnClickListener { _, _ ->
                                                        doFaceDetect(photo) { result ->
                                                            photo.isApplyAll = true
                                                            // isApplyAll is set before selectPhoto, so the
                                                            // selection sees it. The other button selects only
                                                            // this photo.
                                                            selectPhoto(photo, result, true)
                                                        }
                                                    }, DialogInterface.OnClickListener { _, _ ->
                                                        doFaceDetect(photo) { result ->
                                                            selectPhoto(photo, result, true)
                                                        }
                                                    }
                                                )
                                            }
                                        } else if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.WARNING_CONTINUE) {
                                            showWarningDialog(
                                                returnTypeData,
                                                DialogInterface.OnClickListener { di, i ->
                                                    returnTypeData.okListener?.onClick(di, i)
                                                    di.dismiss()
                                                    // Here the photo is selected only after OK, and
                                                    // without face detection. Cancelling the warning
                                                    // leaves it unselected.
                                                    selectPhoto(photo, finish = true)
                                                }
                                            ) //弹出弹框，点击ok继续操作
                                        } else if (needCheckResolution() && isLowResolution(
                                                photo
                                            )
                                        ) {
                                            alertLowResolutionMessage(photo)
                                        } else {
                                            doFaceDetect(photo) { result ->
                                                selectPhoto(photo, result, true)
                                            }
                                        }
                                    } else {
                                        // 之前选中过的照片，确认后再选择
                                        if (!TextUtils.isEmpty(returnTypeData.dialogMessage) && !TextUtils.isEmpty(returnTypeData.dialogTitle)) {
                                            alertAlreadySelectMessage(
                                                returnTypeData.dialogTitle,
                                                returnTypeData.dialogMessage,
                                                photo,
                                                DialogInterface.OnClickListener { _, _ ->
                                                    doFaceDetect(photo) { result ->
                                                        selectPhoto(photo, result, true)
                                                    }
                                                }, null
                                            )
                                        } else {
                                            alertAlreadySelectMessage(
                                                photo,
                                                DialogInterface.OnClickListener { _, _ ->
                                                    doFaceDetect(photo) { result ->
                                                        selectPhoto(photo, result, true)
                                                    }
                                                }
                                            )
                                        }
                                    }
                                } else if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                                    // ASK_CONFIRM_SELECT is not selectable, so it gets its own
                                    // dialog. OK runs face detection first, then okListener, then
                                    // selectPhoto without finish, and the dialog closes only after
                                    // detection returns.
                                    showConfirmDialog(
                                        returnTypeData,
                                        DialogInterface.OnClickListener { di, i ->
                                            doFaceDetect(photo) { result ->
                                                returnTypeData.okListener?.onClick(di, i)
                                                selectPhoto(photo, result)
                                                di.dismiss()
                                            }
                                        },
                                        DialogInterface.OnClickListener { di, _ ->
                                            di.dismiss()
                                            // Cancel moves on to the next step unless
                                            // noClickToNext is set.
                                            if (!returnTypeData.noClickToNext) {
                                                onNextPressed()
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                    else -> {
                        //单选模式
                        val returnTypeData = checkPhotoAddValid(null, photo, CustomParams(true))
                        // Plain single-select has no toggle. Tapping an already selected photo
                        // goes through checkPhotoAddValid again instead of unselecting it.
                        if (returnTypeData.isSelectable()) {
                            // A low-resolution photo is not selected directly;
                            // alertLowResolutionMessage decides what follows.
                            if (needCheckResolution() && isLowResolution(photo)) {
                                alertLowResolutionMessage(photo)
                            } else {
                                doFaceDetect(photo) { result ->
                                    selectPhoto(photo, result, true)
                                }
                            }
                        }
                    }
                }
            }
            else -> when {
                //多选模式
                currentSelectedPhotos.contains(uid) -> {
                    // 再次点击已选中的照片则取消选择
                    unselectPhoto(photo)
                }
                else -> {
                    //第一次点击多选模式的图片先选择
                    val returnTypeData = checkPhotoAddValid(null, photo, CustomParams(true))
                    if (returnTypeData.isSelectable()) {
                        // Unlike the single-no-duplicate path, WARNING does not skip the
                        // previously-selected prompt here.
                        if (returnTypeData == SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT ||
                            getPhotoSelectedStatus(photo) !== SelectedStatus.PREVIOUS_SELECTED
                        ) {
                            if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.WARNING_CONTINUE) {
                                // In multi-select the warning only informs. The photo is selected
                                // right away at 215, whatever button is pressed.
                                showWarningDialog(returnTypeData, DialogInterface.OnClickListener { di, i ->
                                    returnTypeData.okListener?.onClick(di, i)
                                    di.dismiss()
                                })
                                selectPhoto(photo)
                            } else if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.APPLY_ALL) {
                                if (!TextUtils.isEmpty(returnTypeData.dialogMessage) || !TextUtils.isEmpty(
                                        returnTypeData.dialogTitle
                                    )
                                ) {
                                    // Both buttons run the same steps. isApplyAll is not set on
                                    // this path. Selection is launched in the view tree's
                                    // lifecycle scope, so okListener and dismiss run only after
                                    // awaitSelectPhoto completes.
                                    showConfirmDialog(returnTypeData, DialogInterface.OnClickListener { di, i ->
                                        doFaceDetect(photo) { result ->
                                            ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
                                                awaitSelectPhoto(photo, result)
                                                returnTypeData.okListener?.onClick(di, i)
                                                di.dismiss()
                                            }
                                        }
                                    }, DialogInterface.OnClickListener { di, i ->
                                        doFaceDetect(photo) { result ->
                                            ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
                                                awaitSelectPhoto(photo, result)
                                                returnTypeData.okListener?.onClick(di, i)
                                                di.dismiss()
                                            }
                                        }
                                    })
                                }
                            } else {
                                // awaitSelectPhoto suspends, so in the multi-tiles workflow
                                // onNextPressed runs only after the selection has finished.
                                awaitSelectPhoto(photo) //多选模式第一次点击选图时没有detect face
                                if (enterMultiTilesWorkflow()) {
                                    onNextPressed()
                                }
                            }
                        } else {
                            // 之前选中过的照片，确认后直接选择，没有detect face
                            alertAlreadySelectMessage(
                                photo,
                                DialogInterface.OnClickListener { _, _ ->
                                    selectPhoto(photo)
                                }
                            )
                        }
                    } else if (returnTypeData === SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                        // No face detection on this path. okListener runs before selectPhoto, and
                        // the dialog closes last.
                        showConfirmDialog(
                            returnTypeData,
                            DialogInterface.OnClickListener { di, i ->
                                returnTypeData.okListener?.onClick(di, i)
                                selectPhoto(photo)
                                di.dismiss()
                            },
                            DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                                // Cancel goes to the next step unless noClickToNext is set.
                                if (!returnTypeData.noClickToNext) {
                                    onNextPressed()
                                }
                            }
                        )
                    }
                }
            }
        }
        return true
    }
}
