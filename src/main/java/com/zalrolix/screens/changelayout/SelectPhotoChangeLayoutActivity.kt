/*
 * Hosts a photo-picking fragment chosen by the layout_type sent through launch, passes activity
 * results and back presses to it, and sends tracking events. launch packs templateId, layoutId,
 * layout_type and any extra parcelables into a "data" bundle. onCreate either reuses a fragment
 * that the fragment manager restored or builds one from layoutFactories, falling back to
 * CommonChangeLayoutFragment for a missing or unknown type. A new fragment receives that same
 * bundle as its arguments. onStop reports how many photos the picker holds when
 * GalleryManager.shouldTrackPhotoSelection is set.
 */
package com.zalrolix.screens.changelayout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fplib.FPLib
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.screens.MDActivity
import com.zalrolix.screens.halfscreen.SinglePhotoSelectFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import org.json.JSONObject

class SelectPhotoChangeLayoutActivity : MDActivity() {
    lateinit var fragment: BaseChangeLayoutFragment<*, *>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before super.onCreate so the trace covers all of creation, and stopped only
        // after the fragment is set up.
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_photo_change_layout)

        val layoutType = intent.getBundleExtra("data")?.getString("layout_type")
        // After recreation the fragment manager has already re-added the fragment, so it is reused
        // rather than stacking a second copy in fl_content.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_content) as? BaseChangeLayoutFragment<*, *>
        fragment = restored ?: layoutFactories[layoutType]?.invoke()
            ?: CommonChangeLayoutFragment()

        // Only a new fragment gets arguments and a transaction, since a restored one keeps its
        // own.
        if (restored == null) {
            fragment.arguments = intent.getBundleExtra("data")
            supportFragmentManager.beginTransaction().let {
                it.add(R.id.fl_content, fragment)
                it.commit()
            }
        }

        stopOnCreateTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        val amplitudeInterface = FPLib.getInstance().amplitudeInterface
        amplitudeInterface?.trackUploadStart()
        stopOnStartTrace()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The hosted fragment sees the result before the activity's own handling.
        fragment.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        super.onStop()
        if (GalleryManager.shouldTrackPhotoSelection) {
            // No event is sent when there is no picker or it returns no count.
            val value = fragment.picker?.currentSelectSize
            if (value != null) {
                val eventParams = JSONObject().also { params ->
                    try {
                        params.put("photo_count", value)
                    } catch (e: Exception) {
                        LoggerUtil.logException(e)
                    }
                }

                // The same count goes to two tracking channels, each under its own event name.
                AmplitudeEventHelper.sendAmplitudeEvent("PhotoSelection.SelectPhoto.Clicked", eventParams)
                TrackRepository.trackEventWithExtras(
                    "select_photo_click",
                    HashMap<String, Any>().also {
                        it["photo_count"] = value
                    },
                    null
                )
            }
        }
    }

    override fun onBackPressedV2() {
        // The picker gets first claim on back; true means it handled the press and the activity
        // stays open.
        if (fragment.picker!!.onBackPressed()) {
            return
        }
        super.onBackPressedV2()
    }

    override fun getmToolbar(): Toolbar? {
        return findViewById<Toolbar?>(R.id.toolbar)
    }

    override fun getChatParams(): LiveChatParams {
        return fragment.chatParams
    }

    companion object {
        fun launch(
            launcher: ActivityResultLauncher<Intent>,
            activity: Activity?,
            templateId: String?,
            type: String = "change_layout",
            vararg extra: Pair<String, Parcelable>
        ) {
            // With a null activity nothing is launched.
            activity?.let {
                val photoItem = DynamicItemManager.getInstance().getOrCreateItem(templateId)
                val intent = Intent(activity, SelectPhotoChangeLayoutActivity::class.java).apply {
                    putExtra("data", bundleOf("templateId" to templateId).apply {
                        // Stored as null when no item comes back for the template.
                        putString("layoutId", photoItem?.layoutId)
                        putString("layout_type", type)

                        // Added after the fixed keys, so an extra that uses one of those keys
                        // replaces its value.
                        extra.forEach {
                            putParcelable(it.first, it.second)
                        }
                    })
                }
                launcher.launch(intent)
                // Applied right after launching so the new screen fades in.
                activity.overrideTransitionOpen(R.anim.fade_in_short, R.anim.no_animation)
            }
        }

        /**
         * Each call makes a new fragment. Keys must match the type values passed to
         * launch.
         */
        private val layoutFactories: Map<String, () -> BaseChangeLayoutFragment<*, *>> = mapOf(
            "change_layout" to { CommonChangeLayoutFragment() },
            "single_photo" to { SinglePhotoSelectFragment() }
        )
    }
}
