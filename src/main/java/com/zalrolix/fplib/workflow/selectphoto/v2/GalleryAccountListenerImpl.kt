/*
 * Works in the opposite direction to the other listener. It takes account changes from the gallery
 * library's GalleryAccounts and stores them through this module's Google, Instagram, OneDrive and
 * Dropbox providers, with false as the last argument.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.util.Log
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider
import com.zalrolix.gallerylib.googlephoto.bean.GoogleAccount
import com.zalrolix.gallerylib.googlephoto.bean.UserInfo
import galleryaccount.GalleryAccounts.AccountListener

class GalleryAccountListenerImpl : AccountListener {
    override fun googleAccountChanged(account: GoogleAccount) {
        Log.i("SelectPhoto", "gallery to fp google")
        // The two leading arguments are null, and a missing expires_in is stored as 0.
        GoogleAPIProvider.saveOAuthToken("google_account_pref", null, null, account.access_token, account.refresh_token, account.expires_in ?: 0L, false)
    }
    /**
     * This is not an AccountListener override. It writes id, name and email under the same
     * preference name used for the token, then saves the picture separately.
     */
    fun googleUserInfoChanged(userInfo: UserInfo) {
        Log.i("SelectPhoto", "gallery to fp google user info")
        GoogleAPIProvider.saveUserInfo("google_account_pref", userInfo.id, userInfo.name, userInfo.email)
        GoogleAPIProvider.saveUserIcon(userInfo.picture)
    }

    override fun instagramAccountChanged(token: String) {
        Log.i("SelectPhoto", "gallery to fp instagram")
        InstagramGalleryProvider.saveToken(token,false)
    }

    override fun oneDriveAccountChanged(hasToken: Boolean) {
        Log.i("SelectPhoto", "gallery to fp onedrive")
        OneDriveGalleryProvider.saveInfo(hasToken, false)
    }

    override fun dropboxAccountChanged() {
        Log.i("SelectPhoto", "gallery to fp dropbox")
        // No account data is passed here; only the flag reaches the provider.
        DropboxGalleryProvider.storeKeys(false)
    }
}
