/*
 * A dialog button handler that dismisses the dialog and opens MDHolidayCardTextEditActivity for
 * the fragment's templateId. It is the same launch, with request code 0, that a caption tap
 * triggers in MDStationeryPersonalizeFragment$6.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardTextEditActivity;

class MDStationeryPersonalizeFragment$9
    implements DialogInterface.OnClickListener
{

    public final MDStationeryPersonalizeFragment fragment;

    public MDStationeryPersonalizeFragment$9(MDStationeryPersonalizeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        Intent intent = new Intent(fragment.getActivity(), MDHolidayCardTextEditActivity.class);
        intent.putExtra("templateId", fragment.templateId);
        // Because the hosting activity starts it, the editor's result goes to that activity's
        // onActivityResult with request code 0.
        fragment.getActivity().startActivityForResult(intent, 0);
    }
}
