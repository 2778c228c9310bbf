/*
 * Handles the HTTP result of an account-deletion request and reports it to a
 * DeleteAccountCallBack. Both callbacks first dismiss the progress dialog, ignoring any exception
 * from that. A transport failure or a non-2xx status yields onFailure(null), a 2xx body whose
 * "result" is true yields onSuccess, and any other error code passes the server message to
 * onFailure. Error code 48 instead shows a confirmation dialog whose positive button hands control
 * to DeleteAccountClickListener. A 2xx response with a null body calls no callback method.
 */
package com.zalrolix.fp.commonbusiness

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Typeface
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.account.DialogDismissListener
import com.zalrolix.fpie.R
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteAccountResponseCallback(
    private var progressDialog: ProgressDialog,
    private val callback: DeleteAccountManager.DeleteAccountCallBack,
    private var activity: Activity?,
) : Callback<JSONObject?> {

    override fun onFailure(call: Call<JSONObject?>, t: Throwable) {
        LoggerUtil.logException("exception", t)
        try {
            // Dismissing can throw when the window is no longer attached; catching it lets the
            // failure still reach the callback.
            progressDialog.dismiss()
        } catch (ignore: Exception) {
        }
        callback.onFailure(null)
    }

    override fun onResponse(call: Call<JSONObject?>, response: Response<JSONObject?>) {
        try {
            progressDialog.dismiss()
        } catch (ignore: Exception) {
        }

        // True for HTTP status codes 200 through 299.
        if (response.raw().isSuccessful) {
            response.body()?.let { jsonObject ->
                val message = jsonObject.optString("message", "")
                // A missing "result" key falls back to false and is treated as an error.
                if (JSONUtil.optBoolean(jsonObject, "result", false)) {
                    callback.onSuccess()
                } else {
                    // A missing "error" key gives 0, which takes the else branch with the message,
                    // or an empty string if that is also absent.
                    val errorCode = jsonObject.optInt("error", 0)

                    if (errorCode == 48) {
                        // Error code 48: show the server message in a confirmation dialog.
                        activity?.let { activity ->
                            val builder = AlertDialog.Builder(activity)
                            // The dialog closes only through its buttons; when activity is null no
                            // dialog appears and no callback method runs.
                            builder.setCancelable(false)
                            builder.setMessage(message)
                            builder.setNegativeButton(
                                R.string.TXT_CANCEL,
                                DialogDismissListener(22)
                            )
                                .setPositiveButton(
                                    R.string.TXT_DELETE_ACCOUNT,
                                    DeleteAccountClickListener(0, activity, callback)
                                )
                            val alertDialog = builder.create()
                            alertDialog.show()
                            // getButton returns the button only after show(), so this styling must
                            // come after the call above.
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setTextColor(activity.resources.getColor(R.color.colorRed))
                            AmplitudePlanEventHelper.alertDisplayed("", message, "Fail")

                            // For these two app names only, the positive button is made bold and
                            // set to 20sp, the unit TextView's textSize setter uses.
                            if (AppInfo.getAppName() == APP_NAME.PhotoTitles || AppInfo.getAppName() == APP_NAME.CalendarApp) {
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setTypeface(null, Typeface.BOLD)
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).textSize = 20f
                            }
                        }
                    } else {
                        callback.onFailure(message)
                    }
                }
            }
        } else {
            callback.onFailure(null)
        }
    }
}
