/*
 * Plugs the FP gallery fragment and select-photo view factories into the base select-photo screen,
 * and keeps two pieces of shared state in step with it. When the base class adapts its layout, a
 * tips dialog held statically by SelectPhotoPOUtil is re-laid out if it is showing, and each start
 * re-reads the AI pick banner settings on the view.
 */
package com.alnoro.jallator.workflow.pages.selectphoto;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.zalrolix.calendar.tools.SelectPhotoPOUtil;
import com.zalrolix.calendar.tools.TipsDialog;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView;

public class FPSelectPhotoActivity extends BaseSelectPhotoActivity {

    public ProgressDialog progressDialog;

    @Override
    public void adaptLayout() {
        super.adaptLayout();

        Dialog tipsDialog = SelectPhotoPOUtil.tipsDialog;
        if (tipsDialog != null && tipsDialog.isShowing()) {
            TipsDialog dialog = SelectPhotoPOUtil.tipsDialog;
            if (dialog != null) {
                dialog.updateLayout();
            }
        }
    }

    @Override
    public BaseGallerysFragment.Factory getGallerysFragmentFactory() {
        return FPGallerysFragment.FACTORY;
    }

    @Override
    public BaseSelectPhotoView.Factory getSelectPhotoViewFactory() {
        return FPSelectPhotoView.factory;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseSelectPhotoView selectPhotoView = getSelectPhotoView();
        // Only the FP view has the banner refresh; a view of any other type returned by the base
        // class is left alone.
        if (selectPhotoView instanceof FPSelectPhotoView) {
            ((FPSelectPhotoView) selectPhotoView).refreshAiPickBannerConfig();
        }
    }
}
