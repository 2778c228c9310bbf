/*
 * Finds an auto-login session for the running app by reading a user_info row from the content
 * providers of related installed apps. getFPGroupAutoLoginInfo starts a coroutine that runs
 * getAutoLoginInfo. That method walks the app codes listed for the current app in appCodeMap,
 * reads each one through getPackageAutoLoginInfo, and falls back to getSAGroupAutoLoginInfo, which
 * checks three more packages for a hash column. Every provider read goes through waitForCursor on
 * the IO dispatcher, and the result (or null) is written to the shared autoLoginLiveData.
 */
package com.alnoro.wrenda.commonlibrary.autologin

import android.app.Application
import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager
import com.zalrolix.shadowshield.ShadowShield
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class AutoLoginViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds the latest lookup result; null means no usable session was found, or the current app
     * is not in appCodeMap.
     */
    val autoLoginLiveData = MutableLiveData<AutoLoginInfo?>()

    companion object {
        // For each app, lists the other app codes to query, in priority order; the first entry
        // that yields a session key wins.
        private val appCodeMap = mapOf(
            APP_NAME.JallaTor to listOf("pb", "pt", "fpa"),
            APP_NAME.PhotoBooks to listOf("fp", "pt", "fpa"),
            APP_NAME.PhotoTitles to listOf("fp", "pb", "fpa"),
            APP_NAME.PhotoArt to listOf("fp", "pb", "pt")
        )
    }

    /**
     * Returns the LiveData at once; the value arrives later, when the launched coroutine finishes,
     * so callers must observe it. Each call starts a new lookup.
     */
    fun getFPGroupAutoLoginInfo(): MutableLiveData<AutoLoginInfo?> {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so assigning value here is allowed; the
            // provider reads inside switch to IO.
            autoLoginLiveData.value = getAutoLoginInfo(AppInfo.getLocaleManager())
        }
        return autoLoginLiveData
    }

    // Polls the content provider until it returns a cursor, giving up after 5 seconds.
    private suspend fun waitForCursor(context: Context, uri: Uri): Cursor? {
        // With a 100 ms pause between tries, this allows roughly 50 attempts before returning
        // null.
        return withTimeoutOrNull(5000L) {
            var cursor: Cursor? = null
            while (cursor == null) {
                try {
                    // The query itself is blocking, so the timeout can only take effect at the
                    // delay calls between attempts.
                    cursor = context.contentResolver.query(uri, null, null, null, null)
                    if (cursor == null) {
                        Log.i("AutoLogin", "Retrying to get cursor...")
                        delay(100L)
                    }
                } catch (e: Exception) {
                    Log.e("AutoLogin", "Error getting cursor: " + e.message)
                    // A thrown query error, for example when the provider is not yet reachable, is
                    // retried like a null cursor rather than ending the wait.
                    delay(100L)
                }
            }
            cursor
        }
    }

    private suspend fun getPackageAutoLoginInfo(packageInfo: MatchedPackageInfo, app: String, context: Context): AutoLoginInfo? {
        // A package with no context has no provider to query, so this package is skipped.
        if (packageInfo.context == null) {
            return null
        }
        val info = withContext(Dispatchers.IO) {
            val fpAutoLoginInfo = AutoLoginInfo()
            // Row 0 of user_info is read, and only the first cursor row is used.
            val uri = Uri.parse("content://${packageInfo.context!!.packageName}/user_info/0")
            try {
                val cursor = waitForCursor(context, uri)
                // use closes the cursor even if reading a column throws.
                cursor?.use { cursor ->
                    if (cursor.count > 0 && cursor.moveToFirst()) {
                        // getColumnIndex gives -1 for a missing column, so absent columns leave
                        // the matching field at its default.
                        val columnSessionkey = cursor.getColumnIndex("autologin_sessionkey")
                        val columnInstalledId = cursor.getColumnIndex("client_id")
                        val columnCountry = cursor.getColumnIndex("country")
                        val columnLanguage = cursor.getColumnIndex("launguage")
                        if (columnSessionkey >= 0) {
                            fpAutoLoginInfo.sessionkey = cursor.getString(columnSessionkey)
                        }
                        if (columnInstalledId >= 0) {
                            fpAutoLoginInfo.installedId = cursor.getString(columnInstalledId)
                        }
                        if (columnCountry >= 0) {
                            fpAutoLoginInfo.country = cursor.getString(columnCountry)
                        }
                        if (columnLanguage >= 0) {
                            fpAutoLoginInfo.language = cursor.getString(columnLanguage)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("AutoLogin", "Timeout waiting for cursor")
            }
            fpAutoLoginInfo
        }
        // installedId, country and language must all be non-empty, but sessionkey may be missing;
        // the caller uses that to choose between a full match and a fallback.
        return if (!info.installedId.isNullOrEmpty() && !info.country.isNullOrEmpty() && !info.language.isNullOrEmpty()) {
            info.fromApp = app
            // For example, app "pb" gives loginType "AutoLogin.PB"; Locale.ROOT keeps the
            // uppercasing independent of the device locale.
            info.loginType = "AutoLogin.${app.uppercase(Locale.ROOT)}"
            info
        } else {
            null
        }
    }

    /**
     * Tries the FC, Gift and INK packages in that order and returns the first that has a non-null
     * hash. Country and language are fixed per package instead of being read from the provider.
     */
    private suspend fun getSAGroupAutoLoginInfo(): AutoLoginInfo? {
        val context = getApplication<Application>()
        var matchedInfo: MatchedPackageInfo = MatchedPackageInfo.getMatchedFCPackage(context)!!
        // With no package context, sessionKey stays null and this step falls through to the Gift
        // check.
        var sessionKey = if (matchedInfo.context == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                var result: String? = null
                val uri = Uri.parse("content://${matchedInfo.context!!.packageName}/user_info/0")
                try {
                    val cursor = waitForCursor(context, uri)
                    cursor?.use { cursor ->
                        if (cursor.count > 0 && cursor.moveToFirst()) {
                            val columnId = cursor.getColumnIndex("autologin_hash")
                            if (columnId >= 0) {
                                result = cursor.getString(columnId)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("AutoLogin", "Timeout waiting for cursor")
                }
                result
            }
        }
        // Check FC autologin link
        if (sessionKey != null && matchedInfo.context != null) {
            // The check also needs matchedInfo.context, because AutoLoginInfo is built from the
            // matched package.
            val info = AutoLoginInfo(matchedInfo)
            info.fromApp = "fc"
            info.country = "GB"
            info.language = "en"
            info.sessionkey = sessionKey
            info.loginType = "AutoLogin.FC"
            return info
        }

        // Check Gift autologin link
        matchedInfo = MatchedPackageInfo.getMatchedGiftPackage(context)!!
        // matchedInfo is reassigned, so the check below applies to the Gift package and not to FC.
        sessionKey = if (matchedInfo.context == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                var result: String? = null
                val uri = Uri.parse("content://${matchedInfo.context!!.packageName}/user_info/0")
                try {
                    val cursor = waitForCursor(context, uri)
                    cursor?.use { cursor ->
                        if (cursor.count > 0 && cursor.moveToFirst()) {
                            val columnId = cursor.getColumnIndex("autologin_hash")
                            if (columnId >= 0) {
                                result = cursor.getString(columnId)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("AutoLogin", "Timeout waiting for cursor")
                }
                result
            }
        }
        if (sessionKey != null && matchedInfo.context != null) {
            val info = AutoLoginInfo(matchedInfo)
            info.fromApp = "fg"
            info.country = "US"
            info.language = "en"
            info.sessionkey = sessionKey
            info.loginType = "AutoLogin.GIFT"
            return info
        }

        // Check INK autologin link
        matchedInfo = MatchedPackageInfo.getMatchedInkPackage(context)!!
        // Unlike FC and Gift, INK may store the value in one of two columns, handled below.
        sessionKey = if (matchedInfo.context == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                var result: String? = null
                val uri = Uri.parse("content://${matchedInfo.context!!.packageName}/user_info/0")
                try {
                    val cursor = waitForCursor(context, uri)
                    cursor?.use { cursor ->
                        if (cursor.count > 0 && cursor.moveToFirst()) {
                            // A column lookup with this name comes first; if it exists, its value
                            // gets decrypted.
                            var columnId = cursor.getColumnIndex("5f114b720c4c5d1613505466df37f81ddf0b0c57")
                            // The value needs decrypting unless only the plain hash column is present
                            val decryption = columnId >= 0 || run {
                                cursor.getColumnIndex("autologin_hash").also { columnId = it } < 0
                            }

                            // Example: with only autologin_hash present, columnId becomes that
                            // index and decryption is false, so the raw string is used. With
                            // neither column present, columnId stays negative and result stays
                            // null.
                            if (columnId >= 0) {
                                result = cursor.getString(columnId)
                                if (decryption && !result.isNullOrEmpty()) {
                                    // Empty values skip this call and are returned as they are.
                                    result = ShadowShield.sdadsd("default", result)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("AutoLogin", "Timeout waiting for cursor")
                }
                result
            }
        }
        if (sessionKey != null && matchedInfo.context != null) {
            val info = AutoLoginInfo(matchedInfo)
            info.fromApp = "ink"
            info.country = "US"
            info.language = "en"
            info.sessionkey = sessionKey
            info.loginType = "AutoLogin.INK"
            return info
        }
        // None of the three packages had a hash.
        return null
    }

    /**
     * Prefers the first app whose row has a session key; otherwise returns the first complete row
     * without one, and only if there is none, the SA group result.
     */
    private suspend fun getAutoLoginInfo(localeManager: LocaleManager): AutoLoginInfo? {
        val context = getApplication<Application>()
        var firstInfo: AutoLoginInfo? = null
        // An app not listed in the map gets null straight away, without the SA fallback.
        val appCodes = appCodeMap[AppInfo.getAppName()] ?: return null
        for (appCode in appCodes) {
            // pt and fpa lookups do not take the locale manager, unlike fp and pb.
            val packageInfo = when (appCode) {
                "fp" -> MatchedPackageInfo.getMatchedFPPackage(localeManager, context)
                "pb" -> MatchedPackageInfo.getMatchedPBPackage(localeManager, context)
                "pt" -> MatchedPackageInfo.getMatchedPTPackage(context)
                "fpa" -> MatchedPackageInfo.getMatchedPhotoArtPackage(context)
                else -> continue
            }
            // A null package match counts as no info for this code.
            val info = packageInfo?.let { getPackageAutoLoginInfo(it, appCode, context) }
            if(info!=null) {
                // Example: if pb returns a row with no session key and pt returns one with a key,
                // pt is returned; the pb row would only be used if no code had a key.
                if (!info.sessionkey.isNullOrEmpty()) {
                    return info
                } else if (firstInfo == null) {
                    firstInfo = info
                }
            }
        }
        // The SA group is queried only when no app code gave a complete row, so a keyless row
        // still blocks that fallback.
        return firstInfo ?: getSAGroupAutoLoginInfo()
    }
}
