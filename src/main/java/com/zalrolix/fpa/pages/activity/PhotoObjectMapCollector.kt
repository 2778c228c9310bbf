/*
 * Turns each upstream pair of face-tagged photos and canvas layouts into one UCDFullData per
 * layout and emits that list downstream. For each layout it copies the view model's template with
 * the photos mapped into every sub-template's photo objects. It then resizes the copy to that
 * layout through changeSize. Last, it applies face-based zoom and pan to photo objects whose photo
 * has a face result and no entry in editedPhotoIds.
 */
package com.zalrolix.fpa.pages.activity

import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.CanvasLayout
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.initEditInfoByFace
import com.zalrolix.ucd.utils.changeSize

import kotlinx.coroutines.flow.FlowCollector

class PhotoObjectMapCollector(
    private val downstream: FlowCollector<List<UCDFullData?>>,
    private val viewModel: SelectPhotoHolderActivity.ComposeViewModel,
) : FlowCollector<Pair<List<Pair<Photo, WDFaceResult?>>, List<CanvasLayout>>> {
    override suspend fun emit(value: Pair<List<Pair<Photo, WDFaceResult?>>, List<CanvasLayout>>) {
        val facedPhotos = value.first
        val layouts = value.second
        val photos = facedPhotos.map { it.first }
        // Falls back to 5000 both when the configurations are null and when the map has no
        // photo_objects key.
        val zIndex = viewModel.ucdConfigurations?.layerZIndex?.getOrDefault("photo_objects", 5000) ?: 5000
        val list = layouts.map { layout ->
            val newTemplate = viewModel.ucdTemplate?.copy(
                subTemplates = viewModel.ucdTemplate?.subTemplates?.map { subTemplate ->
                    subTemplate.copy(
                        photoObjects = subTemplate.mapPhotosToObjects(photos, zIndex)
                    )
                }
            )
            // changeSize may return null; such entries stay null in the emitted list, so its size
            // still equals the layout count.
            val data = changeSize(
                ucdFullData = UCDFullData(
                    ucdTemplate = newTemplate,
                    ucdConfigurations = viewModel.ucdConfigurations
                ),
                layoutId = layout.id
            )

            data?.ucdTemplate?.subTemplates?.let { subTemplates ->
                val photoObjects = subTemplates.flatMap { it.photoObjects ?: emptyList() }
                photoObjects.forEach { photoObject ->
                    val face = facedPhotos.firstOrNull { it.first == photoObject.clientPhoto }?.second
                    val edited = viewModel.editedPhotoIds.value.firstOrNull { it.id == photoObject.clientPhoto?.id }
                    //当用户已编辑图片时，不再根据人脸调整位置信息
                    if (edited == null && face != null) {
                        // The four fields are overwritten in place on objects held by data, so the
                        // emitted list carries the face-based values.
                        val editInfoByFace = photoObject.initEditInfoByFace(face, photoObject.clientPhoto, null)
                        photoObject.zoomInit = editInfoByFace.zoomInit
                        photoObject.zoom = editInfoByFace.zoom
                        photoObject.panX = editInfoByFace.panX
                        photoObject.panY = editInfoByFace.panY
                    }
                }
            }

            data
        }
        downstream.emit(list)
    }
}
