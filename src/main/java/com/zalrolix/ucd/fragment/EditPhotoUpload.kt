/*
 * Turns a template and its configurations into an XML-JSON payload and sends it with the design,
 * item, photo and directory ids to ImageUploadRepository.getIpsCutOutBg. upload() is not
 * suspending, so the request runs on whatever thread calls it.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.imageupload.ImageUploadRepository
import com.zalrolix.ucd.model.PhotoUploadResponse
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.utils.isHeadPhotoCutout

class EditPhotoUpload(
    private val designId: String,
    private val itemId: String,
    private val guid: String,
    private val itemDir: String,
    private val template: UCDTemplate?,
    private val configurations: UCDConfigurations?
) {
    fun upload(): PhotoUploadResponse? {
        val xml = template?.toXmlJson(configurations)
        // The cutout flag goes out as an Int: 1 when the configurations ask for a head photo
        // cutout, otherwise 0.
        val isCutout = if (configurations.isHeadPhotoCutout()) 1 else 0
        xml.let {
            return ImageUploadRepository.getIpsCutOutBg(designId, itemId, guid, itemDir, it, isCutout)
        }
    }
}
