/*
 * Drives account deletion through Material dialogs and one form-encoded POST. The Continue button
 * of the first dialog passes the activity, the callback and the origin to DialogClickListener.
 * startDelete sends the request and hands the progress dialog and the callback to
 * DeleteAccountResponseCallback. Each method that takes a nullable activity does nothing when it
 * is null.
 */
package com.zalrolix.fp.commonbusiness

import android.app.Activity
import android.app.ProgressDialog
import androidx.appcompat.app.AlertDialog
import com.alnoro.jallator.workflow.pages.account.DialogClickListener
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.AccountPageDeleteAccountCancelButtonTappedEvent
import com.zalrolix.tracklib.SettingsPageDeleteAccountCancelButtonTappedEvent
import com.zalrolix.tracklib.TrackEventManager
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Account deletion: a first Cancel/Continue dialog, the permanent-deletion warning
 * (DialogClickListener mode 4), then the request, whose answer DeleteAccountResponseCallback reads.
 */
object DeleteAccountManager {

    /**
     * Picks which cancel event the first dialog tracks, and is passed on to DialogClickListener.
     */
    enum class From { AccountPage, SettingsPage }

    /**
     * Passed unchanged to DialogClickListener and DeleteAccountResponseCallback; nothing in this
     * object calls it.
     */
    interface DeleteAccountCallBack {
        fun onSuccess()
        fun onFailure(message: String?)
    }

    interface DeleteAccountService {
        @FormUrlEncoded
        @POST("/api/service.delete_account")
        fun deleteAccount(@Field("confirmed") confirmed: Boolean): Call<JSONObject?>
    }

    @JvmStatic
    fun startDeleteAccount(activity: Activity?, from: From, callback: DeleteAccountCallBack) {
        activity ?: return
        AlertDialog.Builder(activity)
            .setTitle(R.string.TXT_DELETE_ACCOUNT)
            .setNegativeButton(R.string.TXT_CANCEL) { dialog, _ ->
                TrackEventManager.dispatch(
                    if (from == From.AccountPage) AccountPageDeleteAccountCancelButtonTappedEvent()
                    else SettingsPageDeleteAccountCancelButtonTappedEvent()
                )
                // Cancel only tracks and dismisses, so the callback hears nothing when the user
                // backs out.
                dialog.dismiss()
            }
            .setPositiveButton(R.string.TXT_CONTINUE, DialogClickListener(activity, 4, callback, from))
            .show()
    }

    /**
     * Same arguments, same first dialog.
     */
    @JvmStatic
    fun deleteAccount(activity: Activity?, from: From, callback: DeleteAccountCallBack) =
        startDeleteAccount(activity, from, callback)

    /** Mode 0 confirms a deletion the server asked to confirm (its error 48); mode 1 is the first request. */
    @JvmStatic
    fun startDelete(mode: Int, activity: Activity, callback: DeleteAccountCallBack) {
        // The progress dialog has no title or message, and it goes to
        // DeleteAccountResponseCallback because nothing here dismisses it.
        val progressDialog = ProgressDialog.show(activity, null, null)
        // mode 0 sends confirmed=true and mode 1 sends confirmed=false; enqueue returns at once
        // and the answer arrives later.
        ApiClient.getService(ApiClient.SourceType.NewAPI, DeleteAccountService::class.java)
            .deleteAccount(mode == 0)
            .enqueue(DeleteAccountResponseCallback(progressDialog, callback, activity))
    }

    @JvmStatic
    fun showDeleteSuccess(activity: Activity?) {
        activity ?: return
        // The success dialog reuses the delete-account text as its message, and its OK button only
        // closes it.
        AlertDialog.Builder(activity).setMessage(R.string.TXT_DELETE_ACCOUNT)
            .setPositiveButton(R.string.TXT_OK, null).show()
    }

    @JvmStatic
    fun showDeleteError(activity: Activity?, message: String?) {
        activity ?: return
        // A null message leaves only the title and OK.
        AlertDialog.Builder(activity).setTitle(R.string.TXT_DELETE_ACCOUNT).setMessage(message)
            .setPositiveButton(R.string.TXT_OK, null).show()
    }
}
