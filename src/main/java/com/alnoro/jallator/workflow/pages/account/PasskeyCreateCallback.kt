/*
 * Receives the passkey creation result and sends the new credential to the account. Each callback
 * returns silently when the fragment has no context. The server's failure message, the success
 * string, or the passkey error is shown as a short toast.
 */
package com.alnoro.jallator.workflow.pages.account

import com.alnoro.jallator.info.Account
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.ToastUtil
import com.zalrolix.fp.commonbusiness.passkey.PasskeyManager
import org.json.JSONObject

class PasskeyCreateCallback(val fragment: ChangePasswordFragment) : PasskeyManager.CreateAccountCallback {
        override fun onSuccess2(rawId: String, attestationObject: String) {
            // rawId and attestationObject are passed on unchanged; the nested callback reports how
            // the account update went.
            Account.tryUpdateAccountPasskey(rawId, attestationObject, object : Account.AccountAPICallback {
                override fun onFailure(data: JSONObject?) {
                    fragment.context?.let { ctx ->
                        data?.let {
                            // A missing or empty message shows no toast.
                            val msg = it.optString("message").takeIf{it.isNotEmpty()}?: return
                            ToastUtil.showShort(ctx, msg)
                        }?:return
                    }?: return
                }

                override fun onSuccess(resp: JSONObject?) {
                    fragment.context?.let { ctx ->
                        ToastUtil.showShort(ctx, R.string.TXT_SETTING_PASSKEY_UPDATE_SUCCESS)
                    }?: return

                }
            })
        }

        override fun onError(error: String?) {
            // error is shown as given, even when it is null.
            fragment.context?.let { ctx ->
                ToastUtil.showShort(ctx, error)
            }?: return
        }
    }
