/*
 * Registers a newly created passkey with the account service. When the passkey manager reports a
 * device name and credential JSON, the callback forwards both to the account, then reports the
 * outcome as a short toast on the owning change-password fragment. On success it also relabels the
 * fragment's passkey button. Every UI step is skipped once the fragment has no context.
 */
package com.alnoro.jallator.workflow.pages.account

import com.alnoro.jallator.info.Account
import com.zalrolix.fp.commonbusiness.passkey.PasskeyManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.ToastUtil
import org.json.JSONObject

class ChangePasswordPasskeyCallback(private val fragment: ChangePasswordFragment) :
    PasskeyManager.CreateAccountCallback {
    override fun onSuccess2(deviceName: String, credentialJson: String) {
        Account.tryAddAccountPasskey(
            deviceName,
            credentialJson,
            object : Account.AccountAPICallback {
                override fun onSuccess(json: JSONObject?) {
                    // Returns quietly when the fragment is detached, since the server reply may
                    // arrive after the screen is gone.
                    val context = fragment.context ?: return
                    ToastUtil.showShort(context, R.string.TXT_SETTING_PASSKEY_ADD_SUCCESS)
                    fragment.passkeyButton.setText(R.string.TXT_SETTING_PASSKEY_UPDATE)
                }

                override fun onFailure2(json: JSONObject?) {
                    val context = fragment.context ?: return
                    json?.apply {
                        // Only a non-empty "message" field is shown, so a null reply or empty
                        // message leaves the failure silent.
                        optString("message")?.let {
                            if (it.isNotEmpty()) {
                                ToastUtil.showShort(context, it)
                            }
                        }
                    }
                }
            })
    }

    override fun onError(message: String?) {
        val context = fragment.context ?: return
        ToastUtil.showShort(context, message)
    }

}
