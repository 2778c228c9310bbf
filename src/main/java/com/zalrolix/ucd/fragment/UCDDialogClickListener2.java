package com.zalrolix.ucd.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.ucd.model.UCDSubTemplate;

/**
 * The types of first and second depend on classId. 0 is view model and sub-template, 1 is fragment
 * and activity, 2 is design fragment and photo, and any other value is universal fragment and
 * photo. A mismatch throws ClassCastException.
 */
public final class UCDDialogClickListener2 implements DialogInterface.OnClickListener {
    public final int classId;
    public final Object first;
    public final Object second;

    public UCDDialogClickListener2(int i, Object obj, Object obj2) {
        this.classId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int id = this.classId;
        Object second = this.second;
        Object first = this.first;
        switch (id) {
            case 0:
                UCDDesignViewModel uCDDesignViewModel = (UCDDesignViewModel) first;
                UCDSubTemplate uCDSubTemplate = (UCDSubTemplate) second;
                // The dialog is dismissed before the sub-template is selected.
                dialogInterface.dismiss();
                uCDDesignViewModel.shrinkEnlargeSubTemplate(true, uCDSubTemplate);
                return;
            case 1:
                UCDBaseFragment uCDBaseFragment = (UCDBaseFragment) first;
                FragmentActivity fragmentActivity = (FragmentActivity) second;
                // Opens the system settings page for this app. This branch leaves the dialog open.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The "package" URI names which app's details page to show, here the activity's
                // own package.
                intent.setData(Uri.fromParts("package", fragmentActivity.getPackageName(), null));
                uCDBaseFragment.startActivity(intent);
                return;
            case 2:
                UCDDesignFragment uCDDesignFragment = (UCDDesignFragment) first;
                Photo photo = (Photo) second;
                dialogInterface.dismiss();
                uCDDesignFragment.uploadNonFlashPhoto(photo);
                return;
            default:
                UCDUniversalDesignFragment uCDUniversalDesignFragment = (UCDUniversalDesignFragment) first;
                Photo photo2 = (Photo) second;
                dialogInterface.dismiss();
                uCDUniversalDesignFragment.uploadLogoPhoto(photo2);
                return;
        }
    }
}
