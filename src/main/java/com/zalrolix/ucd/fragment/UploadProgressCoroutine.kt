package com.zalrolix.ucd.fragment

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.common.MDCart
import com.zalrolix.fpa.helper.FPASelectPhoto
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.event.PhotoCartUploadFinished
import com.zalrolix.ucd.event.TAG_UCD_MD
import com.zalrolix.ucd.event.TAG_UCD_NORMAL
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.imageupload.UploadProgressDialog
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDProductType
import com.zalrolix.ucd.repository.UCDApiRepositoryWrapper
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.isRemoveBg
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.ucd.utils.removeAllCustomNoEditedTextObjects
import org.greenrobot.eventbus.EventBus

internal class UploadProgressCoroutine(
    private val viewModel: UCDDesignViewModel,
    private val items: List<String>?,
    private val fragmentManager: FragmentManager,
    private val context: Context
) {
    suspend fun run() {
        val uploadPhotoList = mutableListOf<UploadPhoto>()
        // A null configuration turns into the string "null" here, because toString is called on a
        // nullable value.
        var cartId = UCDTemplateRepository.getUCDConfigurations()?.cartId.toString()
        if (UCDApiRepositoryWrapper.isUcdMdWorkflow()) {
            cartId = MDCart.getInstance().guid
        }
        // For stocking products a null items list means no models are processed.
        var modelNos = if (viewModel.isStockingProduct()) {
            items?.toMutableList()
        } else {
            if (items.isNullOrEmpty()) {
                mutableListOf<String>().apply {
                    // With no items, the configured itemId is the only model. A null configuration
                    // gives the string "null" here too.
                    add(UCDTemplateRepository.getUCDConfigurations()?.itemId.toString())
                }
            } else {
                items.toMutableList()
            }
        }
        modelNos?.forEach { modelNo ->
            val fullData = UCDTemplateRepository.fullData.value
            // The current item's template comes from the in-memory full data. Other models are
            // read from the local data source.
            val isCurrentItem = fullData?.ucdConfigurations?.itemId == modelNo
            val template = if (isCurrentItem) {
                UCDTemplateRepository.fullData.value?.ucdTemplate
            } else {
                UCDTemplateLocalDataSource.queryTemplateData(modelNo)?.ucdTemplate
            }
            template?.subTemplates?.forEach { subTemplate ->
                val processedPhotoObjList = mutableListOf<PhotoObject>()
                // Only one photo object is taken per positive groupId. The first one in list order
                // wins. A group is also skipped when an earlier collected object lists its id in
                // linkedGroups. For example, if a collected object has linkedGroups "2, 3", groups
                // 2 and 3 are not uploaded again.
                subTemplate.photoObjects
                    ?.filter { it.groupId != null && (it.groupId ?: 0) > 0 }
                    ?.distinctBy { it.groupId }
                    ?.forEach { photoObj ->
                        val isInSamePhotoGroup = photoObj.groupId?.takeIf { id ->
                            id > 0 && processedPhotoObjList.any { existing ->
                                existing.linkedGroups?.split(",")
                                    ?.mapNotNull { it.trim().toIntOrNull() }
                                    ?.contains(id) == true
                            }
                        } != null
                        if (!isInSamePhotoGroup) {
                            collectUploadPhoto(
                                viewModel,
                                uploadPhotoList,
                                fullData,
                                cartId,
                                modelNo,
                                photoObj
                            )
                            processedPhotoObjList += photoObj
                        }
                    }
                // Every object with no group (null or 0) is collected on its own.
                subTemplate.photoObjects
                    ?.filter { it.groupId == null || (it.groupId ?: 0) == 0 }
                    ?.forEach { photoObj ->
                        collectUploadPhoto(
                            viewModel,
                            uploadPhotoList,
                            fullData,
                            cartId,
                            modelNo,
                            photoObj
                        )
                    }
            }

            // The pet portrait photo is appended once for each model processed.
            if (viewModel.isPetPortraitProduct()) {
                viewModel.uploadPhoto?.let { uploadPhotoList.add(it) }
            }

            TrackRepository.trackClientEventWithParams(
                "showUploadProgress",
                hashMapOf<String, Any?>(
                    "uploadList" to uploadPhotoList.map { it.photoID }),
                null
            )

            // Photos the server already has are matched by photoId and marked complete, taking the
            // stored file name and upload time. Only the rest are queued.
            val uploadedList =
                UCDTemplateRepository.getUploadEntities(cartId, modelNo)
            uploadPhotoList.forEach { photo ->
                uploadedList.find { it.photoId == photo.photoID }?.let {
                    photo.isUploadComplete = true
                    photo.guid = it.fname
                    photo.uploadedCompleteTime = it.uploadTime
                }
                if (!photo.isUploadComplete) {
                    ImageUploadManager.addTask(context, photo, photo.category, false)
                }
            }
            // Only the current item's template is saved back. For FPA, unedited custom text
            // objects are removed first.
            if (isCurrentItem) {
                if (UCDProductType.getUCDProductType(UCDTemplateRepository.getUCDConfigurations()?.tpl) == UCDProductType.FPA) {
                    UCDTemplateRepository.saveTemplate(template?.removeAllCustomNoEditedTextObjects())
                } else {
                    UCDTemplateRepository.saveTemplate(template)
                }
            }
        }
        // The list gathers photos from every model, so this checks all of them. An empty list
        // counts as all complete, so the finished event is posted without showing the dialog.
        if (uploadPhotoList.all { it.isUploadComplete }) {
            EventBus.getDefault().post(
                PhotoCartUploadFinished(
                    if (UCDTemplateRepository.getUCDConfigurations()
                            .isUniversalMdProduct()
                    ) TAG_UCD_MD else TAG_UCD_NORMAL
                )
            )
        } else {
            UploadProgressDialog(
                uploadPhotoList,
                if (UCDTemplateRepository.getUCDConfigurations()
                        .isUniversalMdProduct()
                ) TAG_UCD_MD else TAG_UCD_NORMAL
            )
                .show(fragmentManager, UploadProgressDialog::class.java.simpleName)
        }
    }

    companion object {
        private fun collectUploadPhoto(
            viewModel: UCDDesignViewModel,
            list: MutableList<UploadPhoto>,
            fullData: UCDFullData?,
            cartId: String,
            templateId: String,
            photoObj: PhotoObject
        ) {
            // Remove-bg configurations collect no template photos at all.
            if (UCDTemplateRepository.getUCDConfigurations()?.isRemoveBg() == true) return
            photoObj.clientPhoto?.let {
                list += if (UCDProductType.getUCDProductType(UCDTemplateRepository.getUCDConfigurations()?.tpl) == UCDProductType.FPA || fullData?.ucdConfigurations.isUniversalMdProduct()) {
                    FPASelectPhoto.toUploadPhoto(
                        it,
                        cartId,
                        templateId,
                        photoObj.id.toString()
                    ).let {
                        // A cut-out photo gets its own photo id, so it is not matched to the plain
                        // upload.
                        if (photoObj.needCutOutBg()) {
                            it.copy(
                                photoID = FPASelectPhoto.getCutoutUploadId(
                                    it
                                )
                            )
                        } else it
                    }
                } else {
                    // Missing path, size or checksum become empty strings. The photo id is built
                    // from the cart, the model, the client photo id and the photo object id.
                    UploadPhoto(
                        "sti",
                        cartId,
                        templateId,
                        ImageUploadManager.generateUploadPhotoId(
                            cartId,
                            templateId,
                            it.id,
                            photoObj.id.toString()
                        ),
                        it.path ?: "",
                        it.size ?: "",
                        it.checkSum ?: "",
                        null,
                        it.from,
                        it.lastmodified,
                        ApiClient.SourceType.UCD,
                        0
                    )
                }
            }
        }
    }
}
