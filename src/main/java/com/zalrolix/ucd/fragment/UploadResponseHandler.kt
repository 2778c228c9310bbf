/*
 * Post-processes an upload response as an RxJava mapping step. When the upload succeeded with a
 * file name, it requests a cutout image, from the IPS repository for acrylic configurations and
 * from the UCD cutOutBg endpoint otherwise. The cutout's URL, message and resolution flag are
 * merged into a copy of the response, which is then marked complete with the upload manager. Any
 * other response passes through unchanged.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.imageupload.ImageUploadRepository
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.PhotoUploadResponse
import com.zalrolix.ucd.model.updatePhotoObjects
import com.zalrolix.ucd.network.UCDApiStores
import com.zalrolix.ucd.utils.isAcrylic
import com.zalrolix.ucd.utils.isHeadPhotoCutout
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref

class UploadResponseHandler(private val viewModel: UCDDesignViewModel,private val photo: UploadPhoto, private val photoObjectRef:Ref.ObjectRef<PhotoObject?>, private val photoObject: PhotoObject):Function<PhotoUploadResponse,PhotoUploadResponse>
{
    override fun apply(photoUploadResponse: PhotoUploadResponse): PhotoUploadResponse {

        var modifiedResponse =
            photoUploadResponse

        if (modifiedResponse.success == true && !modifiedResponse.fName.isNullOrEmpty()) {

            //to get the proper cutout image varying from the product ,will call the corresponding modules
            val headshotCutout = if (viewModel.fullData.value?.ucdConfigurations.isAcrylic()) {

                // A missing design id, file name or item dir is sent as placeholder text rather
                // than null.
                ImageUploadRepository.getIpsCutOutBg(
                    designID = viewModel.fullData.value?.ucdConfigurations?.designId?.toString()
                        ?: "empty design id",
                    itemId = photo.itemID,
                    fName = photoUploadResponse.fName ?: "empty guid",
                    item_dir= viewModel.fullData.value?.ucdConfigurations?.itemDir ?:"empty item dir",
                    productDoc = viewModel.fullData.value?.ucdTemplate?.let {
                        // The product document is the template with the referenced photo object
                        // updated to this subTemplateId and file name, serialized with the
                        // configurations; a null template gives a null document.
                        it.updatePhotoObjects(
                            photoObjectRef.element?.copy(
                                subTemplateId = photoObject.subTemplateId,
                                fName = modifiedResponse.fName
                            )
                        )
                    }?.toXmlJson(viewModel.fullData.value?.ucdConfigurations),
                    isHeadPhotoCutout = if(viewModel.fullData.value?.ucdConfigurations.isHeadPhotoCutout()) 1 else 0
                )

            } else {


                // execute() runs the Retrofit call synchronously on the current thread, and a null
                // body leaves headshotCutout null.
                ApiClient.getService(
                    ApiClient.SourceType.UCD,
                    UCDApiStores::class.java
                ).cutOutBg(
                    photo.itemID,
                    viewModel.fullData.value?.ucdConfigurations?.itemDir ?:"",
                    photoUploadResponse.fName ?:""
                ).execute().body() as PhotoUploadResponse?

            }

            // Both u and u320 receive the cutout URL; with no cutout, they and message become null
            // and lowResolution becomes 0.
            modifiedResponse =  modifiedResponse.copy(
                u = headshotCutout?.url,
                message=headshotCutout?.message,
                u320 = headshotCutout?.url,
                lowResolution = headshotCutout?.lowResolution?:0
            )

            ImageUploadManager.setPhotoUploadComplete(photo, modifiedResponse, true)
        }

        return modifiedResponse
    }
}
