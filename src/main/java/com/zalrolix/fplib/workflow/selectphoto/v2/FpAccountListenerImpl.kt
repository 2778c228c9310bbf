/*
 * Copies account changes reported by the AccountHost side into the gallery library's per-service
 * managers, passing false as each save call's second argument. A Google change is merged with any
 * stored account so fields the caller omits are kept. Instagram and OneDrive are rebuilt from the
 * token or flag alone. Dropbox ignores its arguments and reads the credential from the Dropbox
 * Auth helper.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.util.Log
import com.dropbox.core.android.Auth
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.googlephoto.bean.GoogleAccount
import com.zalrolix.gallerylib.instagram.bean.InstagramAccount
import fpaccount.AccountHost.AccountListener
import google.GoogleAccountManager
import instagram.InstagramManager
import dropbox.DropboxManager
import onedrive.OneDriveManager

class FpAccountListenerImpl : AccountListener {
    override fun googleAccountChanged(token: String?, refreshToken: String?, expiresIn: Long?) {
        Log.i("SelectPhoto", "fb to gallery google")
        // With no stored account, an all-null GoogleAccount is used so the merge below still has
        // fields to read.
        val oldAccount = GoogleAccountManager.getInstance().currentAccount ?: GoogleAccount(null, null, null, null, null, null)
        val newAccount = GoogleAccount(token, refreshToken, expiresIn ?: oldAccount.expires_in, oldAccount.scope, oldAccount.token_type, oldAccount.id_token)
        expiresIn?.let {
            // expire_time is absolute epoch milliseconds: expiresIn 3600 at time T gives T +
            // 3600000. It is left unset when expiresIn is null.
            newAccount.expire_time = System.currentTimeMillis() + it * 1000
        }
        Log.i("SelectPhoto", "account: expires_in=${oldAccount.expires_in}")
        Log.i("SelectPhoto", "new: expires_in=${newAccount.expires_in}")
        GoogleAccountManager.getInstance().saveAccount(newAccount,false)
    }

    override fun instagramAccountChanged(token: String?) {
        Log.i("SelectPhoto", "fb to gallery instagram")
        InstagramManager.getInstance().saveAccount(InstagramAccount(token,null,0, System.currentTimeMillis()),false)
    }

    override fun oneDriveAccountChanged(hasToken: Boolean) {
        Log.i("SelectPhoto", "fb to gallery onedrive")
        // true stores a fixed non-empty marker string and false stores an empty string.
        OneDriveManager.getInstance().saveToken(if (hasToken) "onedrive_user_token" else "",false)
    }

    fun accountRemoved(source: Source) {
        when(source) {
            // Only the two Google sources reach a branch, and that branch only logs.
            Source.Picasa, Source.GoogleDrive -> {
                Log.i("SelectPhoto", "fb to gallery accountRemoved google")
            }
            else -> {}
        }
    }

    override fun dropboxAccountChanged() {
        // Nothing is saved or logged when Auth returns no credential.
        Auth.getDbxCredential()?.let {
            Log.i("SelectPhoto", "fb to gallery dropbox")
            DropboxManager.getInstance().saveCredential(it,false)
        }
    }

}
