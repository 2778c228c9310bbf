/*
 * Adapts background-removal results to a SelectPhotoCallback: on completion it passes the cut-out
 * path, whatever the success flag says, or an empty string when the path is null. Errors also pass
 * an empty string, and progress is ignored.
 */
package com.zalrolix.ucd.imageupload

import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper
import com.zalrolix.ucd.fragment.SelectPhotoCallback

class CutImageBgCallback(val callback: SelectPhotoCallback) : SlazzerApiHelper.OnSlazzerListener {
    override fun onCompleted(success: Boolean, cutOutPath: String?) {
        callback.invoke(cutOutPath ?: "")
    }

    override fun onError(errorCode: Int) {
        callback.invoke("")
    }

    override fun onProgress(transferredBytes: Int, totalBytes: Int) {}
}
