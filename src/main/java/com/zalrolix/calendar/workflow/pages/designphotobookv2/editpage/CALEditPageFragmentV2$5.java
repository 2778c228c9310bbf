/*
 * Observer that closes caption editing when the observed value changes. It hides the caption menu
 * and container, pops the child back stack, drops an empty dedication caption from a rear cover,
 * and reassigns the page shown by the current view. It then leaves spine and text edit mode,
 * restores the listeners of the current and adjacent views, and redraws both. Finally it hides the
 * soft keyboard, updates the activity's edit page menu and posts CALEditPageFragmentV2$30. The
 * whole sequence is skipped while the fragment has no activity.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.View;

import androidx.lifecycle.Observer;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;

class CALEditPageFragmentV2$5 implements Observer {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$5(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        Void ignored = (Void)object;
        // getActivity returns null once the fragment is detached, and the getCurrentFocus call
        // further down depends on this check.
        if (this.fragment.getActivity() != null) {
            if (this.fragment.currentPageView != null) {
                this.fragment.currentPageView.setIsEditingCaption(false);
            }
            if (this.fragment.captionFragment != null && this.fragment.captionFragment.captionMenuManager != null) {
                this.fragment.captionFragment.captionMenuManager.hideMenu(false, null);
            }
            // The AndroidX FragmentManager queues popBackStack, so the caption fragment is removed
            // after this callback returns, not at this line.
            this.fragment.getChildFragmentManager().popBackStack();
            if (this.fragment.editCaptionContainer != null) {
                this.fragment.editCaptionContainer.setVisibility(View.GONE);
            }
            // Drop an empty dedication caption
            if (this.fragment.currentPageView.getWDPage().isRearCover()) {
                // The page comes from the caption view model's pageStatus; a null value skips the
                // cleanup.
                CALPage page = (CALPage)this.fragment.captionViewModel.pageStatus.getValue();
                if (page != null) {
                    CALCaption caption = page.getDedicationCaption();
                    if (caption != null && android.text.TextUtils.isEmpty(caption.getText())) {
                        // Clearing both the caption and keepDedicationPosition removes the empty
                        // dedication completely, with notifyBookChanged after each change.
                        page.dedicationCaption = null;
                        page.notifyBookChanged();
                        page.keepDedicationPosition = false;
                        page.notifyBookChanged();
                        page.notifyBookChanged();
                    }
                }
            }
            // Any cover page is pointed at the book's front cover; every other page takes the page
            // held by the caption view model.
            if (this.fragment.currentPageView.getWDPage().isCoverPage()) {
                this.fragment.currentPageView.page = CALPhotoBookManager.getInstance().currentBook.frontCover();
            } else {
                this.fragment.currentPageView.page = (CALPage)this.fragment.captionViewModel.pageStatus.getValue();
            }
            // Edit mode is left before the listeners are reset and the views redrawn, so the
            // refreshes run after the mode change.
            this.fragment.enterSpineAndTextEditMode(false);
            if (this.fragment.currentPageView != null) {
                this.fragment.currentPageView.setEditable(false);
                // Each call builds a new inner listener bound to this fragment:
                // WDPhotoBookListener for the current view, WDSpineListener for the spine.
                this.fragment.currentPageView.setPhotoBookListener(this.fragment.new WDPhotoBookListener());
            }
            // The spine is touched only when its view exists.
            if (this.fragment.adjacentPageView != null) {
                this.fragment.adjacentPageView.setEditable(false);
                this.fragment.adjacentPageView.setPhotoBookListener(this.fragment.new WDSpineListener());
                this.fragment.adjacentPageView.refreshPage();
            }
            if (this.fragment.currentPageView != null) {
                this.fragment.currentPageView.refreshPage();
            }
            android.content.Context context = this.fragment.getContext();
            android.app.Activity activity = this.fragment.getActivity();
            // getCurrentFocus returns null when no view has focus, and that value is passed to
            // hideSoftKeyboard unchanged.
            View view = activity.getCurrentFocus();
            DeviceUtil.hideSoftKeyboard(context, view);
            this.fragment.designActivity.updateEditPageMenu(this.fragment.currentPageView.getWDPage(), true);
            // The navigation update and the scroll lock run later in CALEditPageFragmentV2$30, not
            // inside this callback.
            AppInfo.getApplication().postInMainQuery(new CALEditPageFragmentV2$30(this.fragment));
        }
    }
}
