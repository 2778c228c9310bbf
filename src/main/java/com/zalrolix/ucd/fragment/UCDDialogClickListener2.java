/*
 * Handles a dialog button press with one of four actions chosen by classId, using first and second
 * as the two objects that action needs: calling shrinkEnlargeSubTemplate with true for a
 * sub-template, opening the app's system settings page, uploading a non-flash photo, or uploading
 * a logo photo.
 */
package com.zalrolix.ucd.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.ucd.model.UCDSubTemplate;

public final class UCDDialogClickListener2 implements DialogInterface.OnClickListener {
    public final int classId;
    public final Object first;
    public final Object second;

    public UCDDialogClickListener2(int classId, Object first, Object second) {
        this.classId = classId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int id = this.classId;
        Object second = this.second;
        Object first = this.first;
        switch (id) {
            case 0:
                UCDDesignViewModel viewModel = (UCDDesignViewModel) first;
                UCDSubTemplate subTemplate = (UCDSubTemplate) second;
                // Cases 0, 2 and 3 close the dialog before starting their work.
                dialogInterface.dismiss();
                viewModel.shrinkEnlargeSubTemplate(true, subTemplate);
                return;
            case 1:
                UCDBaseFragment fragment = (UCDBaseFragment) first;
                FragmentActivity activity = (FragmentActivity) second;
                // Opens the system details screen for this app through a package URI built from
                // the activity's package name; this case does not call dismiss.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                fragment.startActivity(intent);
                return;
            case 2:
                UCDDesignFragment designFragment = (UCDDesignFragment) first;
                Photo photo = (Photo) second;
                dialogInterface.dismiss();
                designFragment.uploadNonFlashPhoto(photo);
                return;
            default:
                UCDUniversalDesignFragment universalFragment = (UCDUniversalDesignFragment) first;
                Photo logoPhoto = (Photo) second;
                dialogInterface.dismiss();
                universalFragment.uploadLogoPhoto(logoPhoto);
                return;
        }
    }
}
