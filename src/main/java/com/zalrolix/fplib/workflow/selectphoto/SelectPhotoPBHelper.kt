/*
 * Base helper for the select-photo screen's banners, with newInstance choosing a subclass for each
 * photo Source. Callers must call bind before anything that touches binding or parent, because
 * both are lateinit and throw if read first. updateBanner shows the premade banner only in the
 * PhotoBooks app, when premadeBooks is non-null and getPreMadeCount is above zero. Since the base
 * count is 0, only a subclass returning more can make it visible. onClear releases the two
 * optional banner bitmaps.
 */
package com.zalrolix.fplib.workflow.selectphoto

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import preferences.PreferenceManager
import appinfo.AppInfo
import apps.AppName
import core.PreMadeManager
import databinding.SelectPhotoBinding

open class SelectPhotoPBHelper {
    var m_bmp_banner_portrait: Bitmap? = null
    var m_bmp_banner_landscape: Bitmap? = null
    lateinit var parent: SelectPhotoMainFragment
    /**
     * Open so subclasses can override it. The banner methods only call updateBanner when this is
     * true.
     */
    open var isCreateNewBook = false

    lateinit var binding: SelectPhotoBinding

    var m_banner_social_buttoninfo: BannerButtonInfo? = null
    var m_banner_social_buttoninfo_portrait = BannerButtonInfo(0.4533f, 0.4379f, 0.5066f, 0.4509f)
    var m_banner_social_buttoninfo_landscape = BannerButtonInfo(0.3883f, 0.5072f, 0.5562f, 0.3284f)

    val ratio_landscape = 4.8686132f
    val ratio_portrait = 10800f/3960 //2.7272727

    /**
     * Stores the view binding and owning fragment that every banner method dereferences.
     */
    fun bind(viewBinding: SelectPhotoBinding, parent: SelectPhotoMainFragment) {
        this.binding = viewBinding
        this.parent = parent
    }

    fun initBannerForPhotoBook() {
        val layoutBanner_SelectPhoto = binding.layoutBanner
        if (AppInfo.getAppName() == AppName.PhotoBooks) {
            // Always reads the Instagram key, whichever subclass runs this. A close stored by the
            // JallaTor helper under its own key is therefore not seen here.
            val closed =
                PreferenceManager.instance()
                    .getBoolean("premade_books_selectphoto_hasclickclose_instagram")
            if (isCreateNewBook && !parent.isSelectPhotoAddPagesMode) {
                if (PreMadeManager.getInstance().premadeBooks != null && PreMadeManager.getInstance().premadeBooks.isEmpty()) {
                }
                if (!closed && PreMadeManager.getInstance().premadeBooks != null && !PreMadeManager.getInstance().premadeBooks.isEmpty()) {
                }
                // layoutBanner ends up GONE on both paths. Only the premade banner's state depends
                // on updateBanner.
                layoutBanner_SelectPhoto.setVisibility(View.GONE)
                val m_layout_banner_premade = binding.layoutBannerPremade
                updateBanner(m_layout_banner_premade )
            } else layoutBanner_SelectPhoto.setVisibility(View.GONE)
        }
    }

    /**
     * recycle frees the bitmap's pixel memory. Nulling each field afterward means a second onClear
     * skips it instead of recycling again.
     */
    fun onClear() {
        if (m_bmp_banner_portrait != null) {
            m_bmp_banner_portrait!!.recycle()
            m_bmp_banner_portrait = null
        }
        if (m_bmp_banner_landscape != null) {
            m_bmp_banner_landscape!!.recycle()
            m_bmp_banner_landscape = null
        }
    }

    /**
     * Subclasses override this to report how many premade books are available. The 0 here keeps
     * updateBanner's premade banner hidden.
     */
    open fun getPreMadeCount(): Int {
        return 0
    }

    /**
     * Default for sources without banner logic: the general banner is simply hidden.
     */
    open fun initLayoutBannerVisible() {
        binding.layoutBanner.setVisibility(View.GONE)
    }

    open fun jumpToMyBooksJallatorBooks() {
        // A fragment with no activity has nothing to navigate from, so the method exits before
        // touching PreMadeManager.
        if (parent.activity == null) {
            return
        }
        // Throws if premadeBooks is null while the fragment is attached.
        PreMadeManager.getInstance().premadeBooks!!
    }

    fun updateBanner(m_layout_banner_premade: FrameLayout) {
        if (AppInfo.getAppName() == AppName.PhotoBooks) {
            // Both conditions must hold. For example, a non-null list with a count of 0 still
            // hides the banner. Outside PhotoBooks, the view's visibility is left unchanged.
            if (PreMadeManager.getInstance().premadeBooks != null && getPreMadeCount()> 0) {
                m_layout_banner_premade.setVisibility(View.VISIBLE)
            } else m_layout_banner_premade.setVisibility(View.GONE)
        }
    }

    companion object {
        /**
         * Used as an expression, so the when must cover every Source value, and adding a Source
         * constant requires a branch here. Both Dropbox variants share one helper, and Unknown
         * gets this plain base class.
         */
        fun newInstance(source: Source): SelectPhotoPBHelper {
            return when (source) {
                Source.Unknown -> {
                    SelectPhotoPBHelper()
                }
                Source.Local -> {
                    LocalSelectPhotoPBHelper()
                }
                Source.Instagram -> {
                    InstgramSelectPhotoHelper()
                }
                Source.Facebook -> {
                    FacebookSelectPhotoHelper()
                }
                Source.Picasa -> {
                    PicasaSelectPhotoHelper()
                }
                Source.Dropbox, Source.DropboxListAll ->{
                    DropBoxSelectPhotoHelper()
                }
                Source.OneDrive -> {
                    OneDriveSelectPhotoHelper()
                }
                Source.GoogleDrive -> {
                    GDriveSelectPhotoHelper()
                }
                Source.JallaTor -> {
                    FreePrintSelectPhotoHelper()
                }
                Source.RecentPhotos -> {
                    RecentSelectPhotoHelper()
                }
                Source.SnapFish -> {
                    SnapFishSelectPhotoHelper()
                }
            }
        }
    }


}
