/*
 * Handles activity results for LocalPhotoFragment permission requests. The initial-permission
 * branch updates the fragment's permission view, decides whether auto-select-all should apply, and
 * reports the resulting media access scope to two analytics helpers. A stored first-time flag
 * chooses between the initial event and the updated event. Every other type only refreshes the
 * fragment's child pages. The result itself is cast but never read; all decisions come from fresh
 * PermissionUtil queries.
 */
package com.zalrolix.gallerylib.local.fragment

import android.Manifest
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.zalrolix.gallerylib.manager.GalleryPermissionManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import com.zalrolix.gallerylib.util.GalleryUIV2Preferences
import org.json.JSONObject

/**
 * Activity result callback for [LocalPhotoFragment], chosen by [type]:
 *
 * - [CALLBACK_INITIAL_PERMISSIONS] → result type: Map (permission request result)
 * - any other type → result type: Boolean
 */
class PermissionResultCallback(
    private val context: LocalPhotoFragment,
    private val type: Int
) : ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        when (type) {
            CALLBACK_INITIAL_PERMISSIONS -> {
                // The cast only checks the result's shape; its entries are not used.
                result as Map<*, *>
                val fragment = context
                val activity = fragment.requireContext()

                // Only when every required permission is granted does the default page show and
                // permission listeners get notified; otherwise the permission view is shown.
                if (PermissionUtil.getInstance().hasAllPermissions(activity)) {
                    fragment.showPermissionView(false)
                    fragment.showDefaultPage()
                    GalleryPermissionManager.notifyPermissionListeners()
                } else {
                    fragment.showPermissionView(true)
                }

                val store =
                    GalleryUIV2Preferences.dataStore.store
                // This callback reads the flag but never writes it, so the auto-select decision is
                // recomputed on every result while the flag stays false.
                if (!store.getBoolean("auto_select_photo_executed", false)) {
                    if (!GallerySelectedManager.autoSelectAllowed) {
                        GallerySelectedManager.shouldAutoSelectAll = false
                    } else {
                        // Auto-select-all is enabled only on API 34 or later, and only when
                        // limited access to user-selected media is granted and full media access
                        // is not.
                        GallerySelectedManager.shouldAutoSelectAll =
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                                    && PermissionUtil.getInstance().hasPermission(
                                fragment.context,
                                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                            )
                                    && !PermissionUtil.getInstance().hasPermission(
                                fragment.context,
                                PermissionUtil.sMediaPermission
                            )
                    }
                }

                // permissionDenied is cleared before tracking, so trackRemoveBestPhotoUsers runs
                // once per recorded denial.
                if (fragment.permissionDenied) {
                    fragment.permissionDenied = false
                    fragment.trackRemoveBestPhotoUsers()
                }

                val hasReadMediaPermission = PermissionUtil.getInstance().hasPermission(
                    fragment.requireContext(),
                    PermissionUtil.sMediaPermission
                )
                val hasUserSelectedPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                        PermissionUtil.getInstance().hasPermission(
                            fragment.requireContext(),
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        )
                // Full access is checked first, so a device granting both permissions reports "All
                // Photos".
                val scope: String = when {
                    hasReadMediaPermission -> "All Photos"
                    hasUserSelectedPermission -> "User Selected Photos"
                    else -> "No Photos"
                }

                val prefs = PersistData.instance().prefs
                // The flag defaults to true, so the first result sends the Permissions event and
                // then stores false. Later results send the Updated event with the same Authority
                // Scope property.
                if (prefs.getBoolean("first_time_get_permissions_result", true)) {
                    AmplitudePlanEventHelper.photoSelectionLocalPermissions(scope)
                    val trackObj = JSONObject()
                    trackObj.put("Authority Scope", scope)
                    val trackPropsStr = trackObj.toString()
                    GalleryTrackHelper.trackEventForScreen(
                        "PhotoSelection.Local.Permissions",
                        "LocalPhotoFragment", trackPropsStr
                    )
                    PersistData.instance()
                        .putBoolean("first_time_get_permissions_result", false)
                } else {
                    AmplitudePlanEventHelper.photoSelectionLocalPermissionsUpdated(scope)
                    val trackObj = JSONObject()
                    trackObj.put("Authority Scope", scope)
                    val trackPropsStr = trackObj.toString()
                    GalleryTrackHelper.trackEventForScreen(
                        "PhotoSelection.Local.Permissions.Updated",
                        "LocalPhotoFragment", trackPropsStr
                    )
                }
            }

            else -> {
                // The Boolean is not inspected; child pages refresh whether or not the request was
                // granted.
                result as Boolean
                context.refreshChildPages()
            }
        }
    }

    companion object {
        /**
         * Any other type value is treated as a Boolean result.
         */
        const val CALLBACK_INITIAL_PERMISSIONS = 0
    }
}
