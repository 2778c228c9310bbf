/*
 * Observer whose constructor arguments mean different things depending on kind, each one cast to
 * its expected type on every change. With kind 0 it takes a task list, rebuilds a PhotoUploader
 * from each finished task and sorts them into success and error lists. It fills success entries
 * from the JSON "result" output, then calls onUploadsDone and detaches once the counts match the
 * source list. Any other kind treats the change as a quantity and writes a localized quantity
 * label into the fragment's text view.
 */
package com.zalrolix.fplib.upload.imageupload

import android.text.TextUtils
import android.util.TypedValue
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.taskmanager.TaskInfo
import org.json.JSONObject

class UploadTaskObserver(val source: Any, val receiver: Any,val data: Any, val lifecycleOwner: Any, val kind: Int) : Observer<Any?> {
    override fun onChanged(tao: Any?) {
        when(kind){
            0->{
                var sourcelist = source as List<*>
                var receiverlist =receiver as ImageUploadDoneListener2
                val datas = data as LiveData<MutableList<TaskInfo>>
                val lifecycleOwner = this.lifecycleOwner as LifecycleOwner
                var tasks = tao as MutableList<TaskInfo>

                var manager = ImageUploadManager

                // Both lists are rebuilt on each onChanged call, so they count only the tasks in
                // the current snapshot.
                val successList = arrayListOf<UploadPhoto>()
                val errList = arrayListOf<UploadPhoto>()

                // map is used only for its side effects, and its result is discarded.
                tasks.map { task ->

                    val taskState = task.state
                    val data = task.data

                    when (taskState) {
                        TaskInfo.State.ERROR ->{
                            // The !! below throws if fromData cannot rebuild an uploader from the
                            // task data.
                            var photoUploader = PhotoUploader.fromData(data)

                            errList.add(photoUploader!!)
                        }
                        TaskInfo.State.SUCCESS -> {
                            val photoUploader = PhotoUploader.fromData(data)

                            val outputData = task.outputData

                            // If there is no result, the uploader is still counted as a success,
                            // with none of the server fields set.
                            val result = outputData.getString("result")
                            if(result != null){
                                // Throws JSONException if the result is not valid JSON.
                                var jsonObject = JSONObject(result)

                                     if (photoUploader != null) {
                                         // optString yields an empty string for a missing key, so
                                         // these four fields are overwritten with "" rather than
                                         // left unchanged.
                                         photoUploader.uploadedCompleteTime=jsonObject.optString("datetime")}

                                     if (photoUploader != null) {
                                         photoUploader.guid = (jsonObject.optString("guid"))
                                     }
                                     if (photoUploader != null) {
                                         photoUploader.pbExpiredKey = jsonObject.optString("pb_photo_upload_expired_key")
                                     }
                                     if (photoUploader != null) {
                                         photoUploader.uriFallBack = jsonObject.optString("backup_url")
                                     }
                                     // fileName is only replaced when the server sends a non-empty
                                     // value.
                                     if (!TextUtils.isEmpty(jsonObject.optString("fileName"))) {
                                         if (photoUploader != null) {
                                             photoUploader.fileName = jsonObject.optString("fileName")
                                         }
                                     }
                                     // second_response holds a JSON string that is parsed into a
                                     // nested JSONObject.
                                     if (!TextUtils.isEmpty(jsonObject.optString("second_response"))) {
                                         if (photoUploader != null) {
                                             photoUploader.secondResponse = JSONObject(jsonObject.optString("second_response"))
                                         }
                                     }
                            }

                            successList.add(photoUploader!!)
                        }
                        // Cancelled tasks are reported together with failed ones.
                        TaskInfo.State.CANCELLED ->{
                            var photoUploader = PhotoUploader.fromData(data)

                            errList.add(photoUploader!!)
                        }
                        else ->{
                        }
                    }

                    // Checked after each task rather than once per call. With 3 source photos and
                    // 3 finished tasks, it fires after the third, and tasks in other states never
                    // add to the count.
                    if(successList.size + errList.size == sourcelist.size) {

                        receiverlist.onUploadsDone(successList, errList)

                        // Removing the observers from the LiveData for this owner stops later
                        // updates from reporting the same batch again.
                        datas.removeObservers(lifecycleOwner)
                    }

                }

            }
            else->{
                val fragment = source as DynamicFragment
                val item = receiver as DynamicUiCell.ViewParam
                val pluralName = data as String
                val singularName = lifecycleOwner as String
                // Smart-casts tao, so the rest of this branch reads it as the quantity.
                tao as Int
                val txtQua = fragment.txtQuantity
                val ld = fragment.viewModel.selectedProduct
                // The noun is added only when showName is 1. For example, tao=2 gives "label 2
                // pluralName", tao=1 gives the singular, and any other showName leaves a trailing
                // space.
                val quaInten = if (item.showName == 1) {
                    if (tao > 1) pluralName else singularName
                } else ""
                val qtyText = FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " " + tao + " " + quaInten

                txtQua.text = qtyText
                // The tag keeps the product that was selected when the label was written.
                txtQua.tag = ld.value

                if (Localize.isES()) {
                    //西班牙语字数更多，需要调整一下字段的大小
                    val size = DesignerUtil.getQtyPickerTextSize(qtyText.length)
                    txtQua.setTextSize(TypedValue.COMPLEX_UNIT_SP,size.toFloat())
                }
            }

        }

    }
}
