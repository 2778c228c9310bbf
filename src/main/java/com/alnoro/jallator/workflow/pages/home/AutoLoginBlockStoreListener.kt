/*
 * Handles the result of reading saved auto-login data from BlockStoreManager. When the read fails,
 * or the data has no session key, it falls back to StartActivity.checkAutoLogin. Otherwise it may
 * apply the saved country and language, then tries auto login with the stored session key and
 * passes the outcome to AutoLoginCallback.
 */
package com.alnoro.jallator.workflow.pages.home

import android.text.TextUtils
import com.google.gson.Gson
import com.alnoro.jallator.FPLocaleManager
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.PersistData
import com.alnoro.wrenda.commonlibrary.autologin.AutoLoginInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fp.commonbusiness.blockstore.BlockStoreManager

class AutoLoginBlockStoreListener(private val startActivity: StartActivity) :
    BlockStoreManager.OnStoreDataGetListener {
    override fun onFailed() {
        startActivity.checkAutoLogin()
    }

    override fun onSuccess(s: String) {
        val activity = startActivity
        val autoLoginInfo: AutoLoginInfo? = Gson().fromJson<AutoLoginInfo>(s, AutoLoginInfo::class.java)
        // A null parse result or an empty session key takes the same fallback path as a failed
        // read.
        if (autoLoginInfo == null || TextUtils.isEmpty(autoLoginInfo.getSessionkey())) {
            activity.checkAutoLogin()
            return
        }
        Log.i("AutoLogin", "block store sessionKey: " + autoLoginInfo.getSessionkey())
        // The flag defaults to true, so the locale is applied unless the flag was stored as false.
        // A saved country of UK, in any letter case, is passed on as GB.
        if (PersistData.instance().prefs.getBoolean("app_version_updated", true)) {
            var country = autoLoginInfo.getCountry()
            val language = autoLoginInfo.getLanguage()
            if ("UK".equals(country, true)) {
                country = "GB"
            }
            FPLocaleManager.sharedManager().setCountryFromLogin(country, language)
        }
        val sessionkey = autoLoginInfo.getSessionkey()
        val fromApp = autoLoginInfo.getFromApp()
        val loginType = autoLoginInfo.getLoginType()
        Account.tryAutoLogin(fromApp, sessionkey, AutoLoginCallback(activity, fromApp, loginType))
    }
}
