/*
 * Observer that ends caption editing on the fragment when its Void signal fires. It clears the
 * caption editing flag and caption menu, hides the edit menu container, drops an empty dedication
 * caption from a rear cover, and rebinds the page view to the right page. The page view, and the
 * spine view on an instant-book front cover, then return to normal mode with new listeners and are
 * refreshed. It finishes by hiding the keyboard, reporting a page click to the design activity and
 * posting CALEditPageFragment$32 to the main thread.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager;

class CALEditPageFragment$5 implements Observer<Void> {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$5(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void onChanged(Void ignored) {
        CALEditPageFragment fragment = this.this$0;
        // A detached fragment has no activity; returning here also keeps the
        // getActivity().getCurrentFocus() call below from running on null.
        if (fragment.getActivity() == null) {
            return;
        }
        CALPageView pageView = fragment.pageView;
        if (pageView != null) {
            pageView.setIsEditingCaption(false);
        }
        CALEditCaptionFragment captionFragment = fragment.captionFragment;
        if (captionFragment != null) {
            CALCaptionMenuManager captionMenuManager = captionFragment.captionMenuManager;
            if (captionMenuManager != null) {
                captionMenuManager.showMenu(false, null);
            }
        }
        fragment.getChildFragmentManager().X();
        View view = fragment.editMenuContainer;
        if (view != null) {
            view.setVisibility(8);
        }
        // A dedication caption with empty text is not kept: the caption and its keep-position flag
        // are cleared, so the rear cover is left with no blank dedication.
        if (fragment.pageView.getWDPage().isRearCover()) {
            CALPage page = (CALPage) fragment.captionViewModel.page.getValue();
            if (page != null) {
                CALCaption dedicationCaption = page.getDedicationCaption();
                if (dedicationCaption != null && TextUtils.isEmpty(dedicationCaption.getText())) {
                    page.dedicationCaption = null;
                    page.notifyBookChanged();
                    page.keepDedicationPosition = false;
                    page.notifyBookChanged();
                    page.notifyBookChanged();
                }
            }
        }
        // The front cover is re-read from the current book; every other page takes the caption
        // view model's page, which may be null.
        if (fragment.pageView.getWDPage().isFrontCover()) {
            fragment.pageView.page = CALPhotoBookManager.getInstance().currentBook.getFrontCover();
        } else {
            fragment.pageView.page = (CALPage) fragment.captionViewModel.page.getValue();
        }
        fragment.enterSpineAndTextEditMode(false);
        CALPageView editedPageView = fragment.pageView;
        if (editedPageView != null) {
            editedPageView.setEditMode(false);
            fragment.pageView.setPhotoBookListener(fragment.new WDPhotoBookListener());
        }
        if (CALEditPageFragment.isInstantBookFrontCover(fragment.originalPage)) {
            CALPageView spinePageView = fragment.spinePageView;
            if (spinePageView != null) {
                spinePageView.setEditMode(false);
                fragment.spinePageView.setPhotoBookListener(fragment.new WDSpineListener());
                fragment.spinePageView.refreshPage();
            }
        }
        CALPageView refreshedPageView = fragment.pageView;
        if (refreshedPageView != null) {
            refreshedPageView.refreshPage();
        }
        DeviceUtil.hideSoftKeyboard(fragment.getContext(), fragment.getActivity().getCurrentFocus());
        fragment.designActivity.dispatchPageClick(fragment.pageView.getWDPage(), true);
        // Posting defers the navigation and scroll update to a later main-thread turn, after the
        // views above have been rebound and refreshed.
        AppInfo.getApplication().postInMainQuery(new CALEditPageFragment$32(fragment));
    }
}
