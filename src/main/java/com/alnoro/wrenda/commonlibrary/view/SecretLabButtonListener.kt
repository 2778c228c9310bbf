/*
 * Handles clicks on the secret lab popup's buttons, with the `action` code fixed at construction
 * choosing the behaviour. Action 0 closes the popup. Action 1 reads four `ServerDevelopMode`
 * groups from `popupWindow.modes` by index and applies them: server choice, feature flags,
 * one-shot data resets and other settings. It changes the items' `isChecked` and `tag` values
 * along the way, then saves the modes to file and schedules `DebugMenuTask` behind a loading
 * dialog. Any other action code copies the install ID to the clipboard.
 */
package com.alnoro.wrenda.commonlibrary.view

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.tools.PersistData
import com.alnoro.wrenda.commonlibrary.data.AppDataStore
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND
import com.alnoro.wrenda.commonlibrary.model.SecretLabParams
import com.zalrolix.config.AppConfigManager
import com.zalrolix.config.PreferenceConfigHelper
import com.zalrolix.fpie.R

/**
 * `popupWindow` supplies the `helper`, `modes`, `appName` and `activity` read at click time.
 * `action` is matched against 0 and 1, and every other value takes the clipboard path.
 */
class SecretLabButtonListener(val popupWindow: SecretLabPopupWindow, val action: Int) :
    View.OnClickListener {

    /**
     * The clicked view `v` is never read, so the result depends only on `action` and the popup's
     * state when the click happens.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The safe call skips hiding the keyboard when `helper` is null, but the popup is
                // still dismissed.
                popupWindow.helper?.hideKeyboard()
                popupWindow.dismiss()
            }
            1 -> {
                val appName = popupWindow.appName
                val helper = popupWindow.helper
                // Without a helper, the current modes are written to file as they are and the
                // popup closes. None of the resets, flags or the delayed task below run.
                if(helper == null) {
                    ServerDevelopMode.saveServerDevelopModelInfoToFile(popupWindow.modes)
                    popupWindow.dismiss()
                } else {
                    //Server info
                    val modeServer: ServerDevelopMode? = popupWindow.modes!![0]
                    // `modes!!` throws if `modes` is null, and indexes 0 to 3 are read below, so
                    // `modes` must hold at least four entries. Each branch for a checked item ends
                    // in `break`, so only the first checked server item takes effect.
                    if (modeServer != null) {
                        var checkedItemFound = false
                        for (item in modeServer.items) {
                            if (item.isChecked) {
                                checkedItemFound = true
                                // Choosing the item named LIVE resets the account and
                                // registration, and no URL is stored.
                                if ("LIVE" == item.name) {
                                    ServerDevelopMode.getUrl(SERVER_KIND.LIVE)
                                    helper.resetAccountAndRegistration()
                                    break
                                } else {
                                    //url
                                    var tag: String? = item.tag
                                    if (tag != null) {
                                        // All whitespace is removed before validation, so a tag
                                        // such as "a b\tc" is tested as "abc".
                                        tag = tag.replace("\\s+".toRegex(), "")
                                    }
                                    // A non-empty tag matching `URL_PATTERN` is accepted. Only the
                                    // item named CUSTOM stores it through
                                    // `DebugServerHelper.saveUrl`, while other named items are
                                    // accepted without saving anything here.
                                    if (!TextUtils.isEmpty(tag) &&
                                        SecretLabPopupWindow.URL_PATTERN.matcher(tag).matches()
                                    ) {
                                        helper.resetAccountAndRegistration()
                                        if ("CUSTOM" == item.name) {
                                            DebugServerHelper.saveUrl(tag)
                                        }
                                        break
                                    } else {
                                        // For an empty or non-matching tag, the item is cleared
                                        // and unchecked and the LIVE item is checked instead, with
                                        // the same account reset. Every checked server item
                                        // therefore ends in `resetAccountAndRegistration`.
                                        item.tag = null
                                        item.isChecked = false
                                        popupWindow.checkLiveItem()
                                        ServerDevelopMode.getUrl(SERVER_KIND.LIVE)
                                        helper.resetAccountAndRegistration()
                                        break
                                    }
                                }
                            }
                        }
                        //no server checked
                        if (!checkedItemFound) {
                            // When no server item was checked, LIVE is selected but no account
                            // reset is done.
                            popupWindow.checkLiveItem()
                        }
                    }
                    //Features
                    val modeFeature: ServerDevelopMode? = popupWindow.modes!![2]
                    // The feature group sits at index 2. `get()` throws if the group has too few
                    // items: ordinal 4 needs at least 7, ordinal 8 needs at least 5, and other
                    // ordinals need at least 4. `getOrNull` turns a missing trailing item into
                    // false.
                    if (modeFeature != null) {
                        val items: List<ServerDevelopMode.DevelopItem> = modeFeature.items
                        var params: SecretLabParams.ShowHideParams
                        // the item layout depends on the app flavour (APP_NAME ordinal)
                        when (appName?.ordinal) {
                            // Items 0 to 7 fill the first eight arguments, the ninth is forced to
                            // false, and items 8 and 9 move to the tenth and eleventh. For
                            // example, with nine items, item 9 is missing and the eleventh
                            // argument is false.
                            4 -> {
                                params = SecretLabParams.ShowHideParams(
                                    items.get(0).isChecked,
                                    items.get(1).isChecked,
                                    items.get(2).isChecked,
                                    items.get(3).isChecked,
                                    items.get(4).isChecked,
                                    items.get(5).isChecked,
                                    items.get(6).isChecked,
                                    items.getOrNull(7)?.isChecked ?: false,
                                    false,
                                    items.getOrNull(8)?.isChecked ?: false,
                                    items.getOrNull(9)?.isChecked ?: false
                                )
                            }
                            // Here item 4 fills the fifth argument while items 2 and 3 fill the
                            // seventh and eighth. Only eight arguments are passed, so the
                            // remaining parameters take the defaults `ShowHideParams` declares.
                            8 -> {
                                params = SecretLabParams.ShowHideParams(
                                    items.get(0).isChecked,
                                    items.get(1).isChecked, false,
                                    false,
                                    items.get(4).isChecked,
                                    false,
                                    items.get(2).isChecked,
                                    items.get(3).isChecked
                                )
                            }
                            else -> {
                                // Items 2 and 3 go to the seventh and eighth arguments. Optional
                                // item 4 fills the ninth and optional item 5 fills the twelfth,
                                // and the slots between are forced to false.
                                params = SecretLabParams.ShowHideParams(
                                    items.get(0).isChecked,
                                    items.get(1).isChecked, false,
                                    false,
                                    false,
                                    false,
                                    items.get(2).isChecked,
                                    items.get(3).isChecked,
                                    items.getOrNull(4)?.isChecked ?: false,
                                    false,
                                    false,
                                    items.getOrNull(5)?.isChecked ?: false
                                )
                            }
                        }
                        // These flags are stored under fixed key strings, and readers must use
                        // exactly the same keys.
                        PersistData.instance().putBoolean(
                            "ShowFaceRectOption",
                            params.showFaceRectOption
                        )
                        // This flag goes to the commonlibrary PersistData, not the jallator one
                        // used by the neighbouring flags, so readers must look it up in that
                        // store.
                        com.alnoro.wrenda.commonlibrary.data.PersistData.instance().putBoolean(
                            "DebugShowOverlayUrl",
                            params.showOverlayUrl
                        )
                        PersistData.instance().putBoolean(
                            "DebugShowPayScreenshot",
                            params.showPayScreenshot
                        )
                        PersistData.instance().putBoolean(
                            "ShowAddressDebugDialog",
                            params.showAddressDebugDialog
                        )
                        PersistData.instance().putBoolean(
                            "ShowTemplateDesc",
                            params.showTemplateDesc
                        )
                        PersistData.instance().putBoolean(
                            "ShowBestPhotoDebugInfo",
                            params.showBestPhotoDebugInfo
                        )
                    }

                    //customize and cleanup
                    val modeResetAccount: ServerDevelopMode? = popupWindow.modes!![1]
                    // The cleanup group sits at index 1. A checked item 1 runs `resetAppData` and
                    // a checked item 2 runs `resetAppDataWithoutAutoLogin`, and if both are
                    // checked both run, in that order.
                    if (modeResetAccount != null) {
                        var pieDataCleanedUp = false
                        val items: List<ServerDevelopMode.DevelopItem> =
                            modeResetAccount.items
                        for (i in items.indices) {
                            val item = items[i]
                            if (i == 1 && item.isChecked) {
                                helper.resetAppData()
                                pieDataCleanedUp = true
                            } else if (i == 2 && item.isChecked) {
                                helper.resetAppDataWithoutAutoLogin()
                                pieDataCleanedUp = true
                            }
                            // Every item in this group is unchecked after it is read, including
                            // item 0, so these act as one-shot actions and are saved to file as
                            // unchecked.
                            item.isChecked = false
                        }
                        // The install ID reset runs once, even when both data resets ran.
                        if (pieDataCleanedUp) {
                            //reset install id
                            InstallIDHelper.notUseAndroidId()
                        }
                    }

                    val modeFullscreenApps: ServerDevelopMode? = popupWindow.modes!![3]
                    // The other-settings group sits at index 3. Its layout and the change checks
                    // it triggers depend on the ordinal.
                    if (modeFullscreenApps != null) {
                        val items: List<ServerDevelopMode.DevelopItem> =
                            modeFullscreenApps.items
                        val otherActionParams: SecretLabParams.OtherActionParams
                        // the item layout depends on the app flavour (APP_NAME ordinal)
                        when (appName?.ordinal) {
                            4 -> {
                                // The stored referrer is compared with the tag of item 10.
                                // `TextUtils.equals` treats two nulls as equal, so null against
                                // null causes no reset. Stored null against a tag of "abc" resets
                                // the app data and install ID, and removes both referrer keys.
                                val previousInstallReferrer: String? =
                                    com.alnoro.wrenda.commonlibrary.data.PersistData.instance().prefs.getString(
                                        "key_install_referrer",
                                        null
                                    )
                                val lastInstallReferrer: String? = items.getOrNull(10)?.tag
                                if (!TextUtils.equals(
                                        previousInstallReferrer,
                                        lastInstallReferrer
                                    )
                                ) {
                                    helper.resetAppDataWithoutAutoLogin()
                                    InstallIDHelper.notUseAndroidId()
                                    //reset InstallReferrer
                                    com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove("installer_referrer")
                                    com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove("is_referrer_updated")
                                }

                                // Items 0 to 5 are required, and the seventh argument is null.
                                // Item 10's tag goes in as the eleventh argument and optional item
                                // 11 as the twelfth.
                                otherActionParams =
                                    SecretLabParams.OtherActionParams(
                                        items.get(0).isChecked,
                                        items.get(1).isChecked,
                                        items.get(2).isChecked,
                                        items.get(3).isChecked,
                                        items.get(4).isChecked,
                                        items.get(5).isChecked,
                                        null,
                                        items.getOrNull(6)?.isChecked ?: false,
                                        items.getOrNull(7)?.isChecked ?: false,
                                        items.getOrNull(8)?.tag,
                                        lastInstallReferrer,
                                        items.getOrNull(11)?.isChecked ?: false
                                    )
                            }
                            8, 13 -> {
                                // Ordinals 8 and 13 compare the configured `testIP` with the tag
                                // of item 5. Any difference, including null against a value,
                                // resets app data and the install ID.
                                val previousTestIPTxt: String? = AppConfigManager.getInstance()
                                    .testIP
                                val currentTestIPTxt: String? = items.getOrNull(5)?.tag

                                if (!TextUtils.equals(
                                        previousTestIPTxt,
                                        currentTestIPTxt
                                    )
                                ) {
                                    helper.resetAppDataWithoutAutoLogin()
                                    InstallIDHelper.notUseAndroidId()
                                }
                                // Item 5 is read only for its tag, which becomes the seventh
                                // argument, and the third argument is forced to false. Items 0 to
                                // 4 must exist.
                                otherActionParams =
                                    SecretLabParams.OtherActionParams(
                                        items.get(0).isChecked,
                                        items.get(1).isChecked,
                                        false,
                                        items.get(2).isChecked,
                                        items.get(3).isChecked,
                                        items.get(4).isChecked,
                                        currentTestIPTxt,
                                        items.getOrNull(6)?.isChecked ?: false,
                                        items.getOrNull(7)?.isChecked ?: false,
                                        items.getOrNull(8)?.tag
                                    )
                            }
                            else -> {
                                // Items 0 to 4 must exist, the third argument is false and the
                                // seventh is null. Items 5 to 7 are optional.
                                otherActionParams =
                                    SecretLabParams.OtherActionParams(
                                        items.get(0).isChecked,
                                        items.get(1).isChecked,
                                        false,
                                        items.get(2).isChecked,
                                        items.get(3).isChecked,
                                        items.get(4).isChecked,
                                        null,
                                        items.getOrNull(5)?.isChecked ?: false,
                                        items.getOrNull(6)?.isChecked ?: false,
                                        items.getOrNull(7)?.tag
                                    )
                            }
                        }
                        // The whole params object is merged into the preference config before the
                        // individual flags below are persisted.
                        PreferenceConfigHelper.updateConfig { config -> config.updateWith(otherActionParams) }
                        PersistData.instance().putBoolean(
                            "FPPurchaseEventShowEnable",
                            otherActionParams.trackingPurchaseLog
                        )

                        // This key string must match its readers exactly as it is written here.
                        PersistData.instance().putBoolean(
                            "DisableSmartyStreetFeaturey",
                            otherActionParams.disableSmartyStreetFeature
                        )
                        PersistData.instance().putBoolean(
                            "SkipAutoSending",
                            otherActionParams.skipAutoSending
                        )
                        // `saveBoolean` takes the value first and the key second, the reverse of
                        // `putBoolean`.
                        AppDataStore.getInstance().saveBoolean(otherActionParams.trackEventAccelerator, "TrackEventAccelerator")
                        PersistData.instance().putBoolean(
                            "key_enforce_password_login",
                            otherActionParams.enforcePasswordLogin
                        )

                        // A null or zero-length `syncDeviceId` leaves the install ID untouched.
                        // Otherwise it is written with the second argument set to true.
                        if (!TextUtils.isEmpty(otherActionParams.syncDeviceId)) {
                            InstallIDHelper.writeInstalledId(
                                otherActionParams.syncDeviceId,
                                true
                            )
                        }
                    }
                    // Saving comes after every change above, so the file holds the unchecked
                    // cleanup items and any cleared invalid server tag.
                    ServerDevelopMode.saveServerDevelopModelInfoToFile(popupWindow.modes)
                    // The dialog is created on the popup's activity. The popup itself is not
                    // dismissed here but handed to `DebugMenuTask` along with the dialog.
                    val loading =
                        ProgressDialog(popupWindow.activity)
                    loading.setMessage(
                        Localize.getString(R.string.TXT_LOADING)
                    )
                    loading.show()
                    // A `Handler` with no argument uses the looper of the calling thread, here the
                    // click's thread. The task runs 3500 ms later with code 1.
                    Handler().postDelayed(
                        DebugMenuTask(popupWindow, loading, 1),
                        3500
                    )
                }
            }
            else -> {
                // With no helper, this path does nothing. Otherwise the helper's activity supplies
                // the clipboard service, and the install ID from `Preference` is copied under the
                // label "UUID".
                val helper = popupWindow.helper
                if(helper != null) {
                    val clipboard = helper.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val uuidClip = ClipData.newPlainText("UUID", Preference.getInstallID())
                    clipboard.setPrimaryClip(uuidClip)
                }
            }
        }
    }
}
