/*
 * Runs face detection for a selected photo as an urgent task. onPreExecute tries the cached face
 * result and shows a loading dialog only on a cache miss. doInBackground may strip black bars and
 * then detects faces if no result exists yet. onPostExecute closes the dialog and passes the
 * result to the callback, with faceResult carrying the value through all three stages.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.gallery.exp.readExif
import com.zalrolix.fplib.tools.UrgentTask
import com.zalrolix.fplib.tools.removeblack.PhotoBlackBarUtil
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.utils.LoadingHandler

import kotlinx.coroutines.runBlocking

class FaceDetectTask(
    private val photo: Photo,
    private val view: BaseSelectPhotoView,
    private val onPostFaceDetect: (faceResult: WDFaceResult?) -> Unit
) : UrgentTask() {

    /**
     * Holds the cached result from onPreExecute or the background detection; it stays null if
     * detectFromPhoto returns null.
     */
    private var faceResult: WDFaceResult? = null

    override fun doInBackground() {
        // 需要去黑边时，先读取EXIF再去除黑边
        if (AppInfo.getAppName() == APP_NAME.JallaTor && TogglesRepository.getToggleValue("remove_black_bar_switch")
            && PhotoBlackBarUtil.isPhotoNeedRemoveBlackBar(photo)) {
            // Blocks this background thread until EXIF is read, because black-bar removal runs
            // right after it.
            runBlocking { photo.readExif() }
            PhotoBlackBarUtil.doRemovePhotoBlackBar(photo)
        }

        // Skips detection when onPreExecute already found a cached result.
        if (faceResult == null) {
            // 1. 检测人脸
            faceResult = FaceDetectController.detectFromPhoto(photo)
        }
    }

    override fun onPreExecute() {
        // 1. 读取缓存的人脸
        faceResult = FaceDetectController.getInstance().getCachedFaceResult(photo)

        if (faceResult == null) {
            // 2. 没有缓存时显示加载对话框
            view.getActivity()?.let {
                LoadingHandler.showLoadingDialog(
                    "",
                    view.context.getString(R.string.TXT_LOADING),
                    false,
                    it
                )
            }
        }
    }

    override fun onPostExecute() {
        // Without an activity, the callback is not invoked either.
        val activity = view.getActivity() ?: return

        if (!activity.isFinishing) {
            // 1. 关闭加载对话框
            LoadingHandler.dismissProgress(activity)
        }

        // 2. 通知人脸检测之后的回调
        onPostFaceDetect.invoke(faceResult)
    }
}
