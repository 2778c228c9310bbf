/*
 * Adapts the select-photo banner logic for the JallaTor source, using its own "closed" preference
 * key and tip string. Banners are shown only in the PhotoBooks app. The general banner is always
 * hidden here, and the premade banner's visibility is left to the base class's updateBanner.
 * Closing the banner stores a flag. The detail button routes to the base class's jump method.
 */
package com.zalrolix.fplib.workflow.selectphoto

import android.view.View
import com.zalrolix.fpie.R
import preferences.PreferenceManager
import appinfo.AppInfo
import apps.AppName
import core.PreMadeManager
import core.ResourceUtils

class FreePrintSelectPhotoHelper: SelectPhotoPBHelper() {
    override fun getPreMadeCount(): Int {
        // Throws if premadeBooks is null. Otherwise it always returns 0, so updateBanner in the
        // base class keeps the premade banner hidden.
        PreMadeManager.getInstance().premadeBooks!!
        return 0
    }

    override fun initLayoutBannerVisible() {
        if (AppInfo.getAppName() == AppName.PhotoBooks) {
            val premadebooks_fprints_banner = "premade_books_selectphoto_hasclickclose_jallator"
            val layoutBanner_SelectPhoto = binding.layoutBanner
            val closed = PreferenceManager.instance().getBoolean(premadebooks_fprints_banner)
            // Only a new book outside add-pages mode gets updateBanner. Both branches hide
            // layoutBanner whatever the closed flag holds.
            if (isCreateNewBook && !parent.isSelectPhotoAddPagesMode) {
                if (PreMadeManager.getInstance().premadeBooks != null && PreMadeManager.getInstance().premadeBooks.isEmpty()) {
                }
                if (!closed && PreMadeManager.getInstance().premadeBooks != null && !PreMadeManager.getInstance().premadeBooks.isEmpty()) {
                }
                layoutBanner_SelectPhoto.setVisibility(View.GONE)
                val m_layout_banner_premade = binding.layoutBannerPremade
                updateBanner(m_layout_banner_premade)
            } else layoutBanner_SelectPhoto.setVisibility(View.GONE)

            // close
            binding.bannerClose.setOnClickListener {
                // The flag persists across sessions, but this method only reads it into closed.
                // Nothing here shows the banner again when the flag is false.
                PreferenceManager.instance().preferences.putBoolean(premadebooks_fprints_banner, true)
                layoutBanner_SelectPhoto.setVisibility(View.GONE)
            }

            // view detail
            binding.bannerTip.setText(ResourceUtils.getString(R.string.TXT_PREMADEBOOK_BANNER_TIP2))
            binding.bannerViewDetail.setOnClickListener { jumpToMyBooksJallatorBooks() }
        }
    }
}
