/*
 * Opens a full-screen preview of one gallery item by hosting a single PreviewFragment.
 * startActivity packs the source, album, gallery id, page UUID and theme id into intent extras,
 * taking most defaults from GalleryPreviewManager's current state. onCreate applies the theme,
 * then passes every extra except the theme on to the fragment as arguments. This class sets
 * GalleryPreviewManager.previewActivity to itself in onStart and clears it in onStop.
 */
package com.zalrolix.gallerylib.preview.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.activity.BaseBindingActivity
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.databinding.GActivityPreviewBinding
import com.zalrolix.gallerylib.manager.GalleryPreviewManager
import com.zalrolix.gallerylib.preview.fragment.PreviewFragment

/**
 * The same keys name both the intent extras and the fragment's argument bundle; the theme key is
 * read only from the intent.
 */
val PARAM_PREVIEW_SOURCE = "param_preview_source"
val PARAM_PREVIEW_ALBUM = "param_preview_album"
val PARAM_PREVIEW_GALLERY_ID = "param_preview_gallery_id"
val PARAM_PREVIEW_UUID = "param_preview_uuid"
val PARAM_PREVIEW_THEME_ID = "param_preview_theme_id"

open class GalleryPreviewActivity : BaseBindingActivity<GActivityPreviewBinding>(),
    GalleryPreviewManager.PreviewTitleChangedListener {

    companion object {
        /**
         * galleryId has no default, so every caller must supply it; the other arguments fall back
         * to GalleryPreviewManager's values at the time of the call.
         */
        fun startActivity(
            activity: FragmentActivity,
            source: SOURCE = GalleryPreviewManager.source,
            album: String = GalleryPreviewManager.sourceId,
            galleryId: String,
            pageUUID: String = GalleryPreviewManager.sessionId,
            themeId: Int = GalleryPreviewManager.previewPosition
        ) {
            try {
                val intent = Intent(activity, GalleryPreviewActivity::class.java).apply {
                    putExtra(PARAM_PREVIEW_SOURCE, source)
                    putExtra(PARAM_PREVIEW_ALBUM, album)
                    putExtra(PARAM_PREVIEW_GALLERY_ID, galleryId)
                    putExtra(PARAM_PREVIEW_UUID, pageUUID)
                    putExtra(PARAM_PREVIEW_THEME_ID, themeId)
                }
                activity.startActivity(intent)
            } catch (e: Exception) {
                // Failures to open the preview are ignored
            }
        }
    }


    /**
     * Returns null while the binding is not inflated.
     */
    override fun getToolbarView(): View? {
        return this.binding?.actionbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        traceHelper.startTrace(savedInstanceState, "onCreate")
        // A missing extra gives -1, and only positive ids are applied, so 0 or a missing theme
        // keeps the manifest theme.
        val themeId = intent.getIntExtra(PARAM_PREVIEW_THEME_ID, -1)
        if (themeId > 0) {
            // This runs before super.onCreate because a theme must be set before any views are
            // created.
            setTheme(themeId)
        }
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait; tablets keep their default orientation.
        if (!DeviceUtil.isPossibleTabletDevice(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The source and album may be null; they are forwarded to the fragment as they are.
        val source = intent.getSerializableExtra(PARAM_PREVIEW_SOURCE)
        val album = intent.getStringExtra(PARAM_PREVIEW_ALBUM)
        // If the gallery id or UUID is missing, onCreate returns here, leaving the screen with no
        // fragment, no title and no back handler.
        val galleryId = intent.getStringExtra(PARAM_PREVIEW_GALLERY_ID) ?: return
        val pageUUID = intent.getStringExtra(PARAM_PREVIEW_UUID) ?: return
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragment = PreviewFragment()
        val bundle = Bundle()
        bundle.apply {
            putSerializable(PARAM_PREVIEW_SOURCE, source)
            putString(PARAM_PREVIEW_ALBUM, album)
            putString(PARAM_PREVIEW_GALLERY_ID, galleryId)
            putString(PARAM_PREVIEW_UUID, pageUUID)
        }

        fragment.arguments = bundle
        // The fragment is added with replace, so after a recreation any restored fragment is
        // swapped for a new one built from the intent.
        fragmentTransaction.replace(R.id.fl_detail, fragment, null)
        fragmentTransaction.commit()

        // The title comes from the manager's sourceId, not from the album extra.
        binding?.tvTitle?.text = GalleryPreviewManager.sourceId
        binding?.clBack?.setOnClickListener {
            finish()
        }
        traceHelper.stopTrace("onCreate")
    }

    override fun onResume() {
        traceHelper.beginTrace("onResume")
        super.onResume()
        traceHelper.stopTrace("onResume")
    }

    override fun onStart() {
        traceHelper.beginTrace("onStart")
        super.onStart()
        GalleryPreviewManager.previewActivity = this@GalleryPreviewActivity
        traceHelper.stopTrace("onStart")
    }

    override fun onStop() {
        super.onStop()
        // This clears the reference that onStart set, so the manager does not keep this activity
        // once it stops.
        GalleryPreviewManager.previewActivity = null
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): GActivityPreviewBinding? {
        return GActivityPreviewBinding.inflate(layoutInflater)
    }

}
