/*
 * Fetches an order's invoice image and saves it to the device photo album. saveInvoice runs on the
 * IO dispatcher: getInvoice turns the callback request into a suspending call, the returned link
 * is downloaded as orderId.jpg, and saveToAlbum inserts that file into MediaStore and broadcasts a
 * media scan. Every exit path, failures included, ends in hideProgressOnMain.
 */
package com.zalrolix.order

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.DownloadUtil
import java.io.FileNotFoundException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class OrderSummaryViewModel : ViewModel() {

    /**
     * Set by the caller before saveInvoice; it is cleared after one run, so later completions find
     * null and do nothing.
     */
    var progressDismissAction: (() -> Unit)? = null

    private suspend fun getInvoice(id: String): JSONObject {
        // Resumes with the response JSON on success, or throws an Exception carrying the failure
        // message, which saveInvoice's catch then handles.
        return suspendCoroutine { cont ->
            ApiClient.request(
                ApiClient.getService(FPApiStores::class.java).getInvoice(id, "jpg"),
                object : ApiCallback<JSONObject>() {
                    override fun onFinish() {
                    }
                    override fun onFailure(e: String?) {
                        cont.resumeWithException(Exception(e))
                    }

                    override fun onSuccess(respJson: JSONObject) {
                        cont.resume(respJson)
                    }
                })
        }
    }

    private fun hideProgressOnMain() {
        // Switches to Main because every caller runs inside the Dispatchers.IO coroutine of
        // saveInvoice.
        viewModelScope.launch (Dispatchers.Main) {
            progressDismissAction?.invoke()
            progressDismissAction = null
        }
    }

    @Throws(FileNotFoundException::class)
    private fun saveToAlbum(activity: Activity, fileName: String, type: String) {
        // Returns without touching the album if the downloaded file cannot be found or the
        // activity is already finishing.
        val file = DownloadUtil.getFileByName(fileName) ?: return
        if (activity.isFinishing) {
            return
        }
        MediaStore.Images.Media.insertImage(activity.contentResolver, file.absolutePath, fileName, null)

        // Asks the media scanner to index the file's URI so it shows up alongside the inserted
        // image.
        activity.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
        )
        activity.runOnUiThread {
        }
        }

    fun saveInvoice(activity: Activity, orderId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val data = getInvoice(orderId)
                val invoiceUrl = data.optString("invoice_link")
                // optString yields an empty string when the key is absent, so a missing link also
                // ends the job here with the progress dismissed.
                if (invoiceUrl.isNullOrEmpty()) {
                    hideProgressOnMain()
                    return@launch
                }
                val responseBody = ApiClient.getService(ApiStores::class.java).suspendDownloadFile(invoiceUrl)
                val fileName = "$orderId.jpg"
                DownloadUtil.writeResponseBodyToDisk(invoiceUrl, responseBody, fileName)
                saveToAlbum(activity, fileName, "jallaTorProvider")
                hideProgressOnMain()
            } catch (e: Exception) {
                hideProgressOnMain()
            }
        }
    }
}
