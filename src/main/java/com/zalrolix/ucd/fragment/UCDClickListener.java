/*
 * Routes a view click to one of five actions picked by classId, each casting target to the type
 * that action needs: closing a CompValueDialog, opening the photo picker from the calendar
 * fragment's select-photo dialog, running a callback, setting the page view model's current page
 * to 1, or invoking FragmentActions.
 */
package com.zalrolix.ucd.fragment;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import kotlin.jvm.functions.Function0;

public final class UCDClickListener implements View.OnClickListener {
    public final int classId;
    /**
     * A target whose type does not match classId fails with ClassCastException when the click
     * arrives.
     */
    public final Object target;

    public UCDClickListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                ((CompValueDialog) this.target).dismiss();
                return;
            case 1:
                UCDCalendarDesignFragment fragment = (UCDCalendarDesignFragment) this.target;
                Log.d("UCDCalendarDesignFragment", "select photo po image clicked ");
                fragment.showPhotoPicker(false);
                AppCompatDialog dialog = fragment.selectPhotoPoDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                fragment.selectPhotoPoImage = null;
                return;
            case 2:
                ((Function0) this.target).invoke();
                return;
            case 3:
                ((UcdPdpFragmentPcType) this.target).getPdpViewModel().getCurrentPage().setValue(1);
                return;
            default:
                ((FragmentActions) this.target).invoke();
                return;
        }
    }
}
