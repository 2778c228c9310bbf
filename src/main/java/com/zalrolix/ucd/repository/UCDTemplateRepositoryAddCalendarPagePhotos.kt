/*
 * Places the given photos, in list order, onto the template's eligible pages, one photo per page.
 * Each photo goes into the page's first photo frame, with its edit info preset from a cached face
 * result when one exists. The counter filledIndex is shared by the map lambda and advances once
 * per eligible page, so pages after the photos run out stay unchanged. The rebuilt template is
 * stored through updateTemplateAndUpdateValue with fromServer = true.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.initEditInfoByFace

/**
 * 为日历模板批量添加照片
 * 按顺序放到可用内页上（id 不为 0 且没有 calendarThemeId 的页面），每页一张照片，
 * 并用人脸识别结果初始化该页第一个照片框的编辑信息
 */
suspend fun UCDTemplateRepository.addCalendarPhotos(photos: List<Photo>) {
    val currentTemplate = fullDataState.value?.ucdTemplate
    var filledIndex = 0
    val templateWithNewImages = currentTemplate?.copy(
         subTemplates = currentTemplate.subTemplates?.map { subTemplate ->
            val calendarThemeId = subTemplate.calendarThemeId ?: 0
            // A null calendarThemeId counts as 0. For example, with two photos, the third eligible
            // page fails the index check and is returned as is.
            if (subTemplate.id != 0 && calendarThemeId <= 0 && filledIndex < photos.size) {
                subTemplate.copy(
                    photoObjects = subTemplate.photoObjects?.mapIndexed { photoObjIndex, photoObject ->
                        val currentPhoto = photos[filledIndex]
                        // 只有第一个照片框放入照片，其余照片框保持不变
                        val updatedWithFace = if (photoObjIndex == 0) {
                             val cached = FaceDetectController.getInstance().getCachedFaceResult(currentPhoto)
                             var updated = photoObject
                             if (cached != null) {
                                  updated = updated.initEditInfoByFace(cached, currentPhoto, fullDataState.value)
                             }
                             updated.copy(clientPhoto = currentPhoto)
                        } else {
                             photoObject
                        }
                        updatedWithFace
                    }
                ).also {
                    filledIndex++ // 消费了一张图
                }
            } else {
                subTemplate
            }
         }
    )
    
    // 更新并刷新
    updateTemplateAndUpdateValue(templateWithNewImages, fromServer = true)
}
