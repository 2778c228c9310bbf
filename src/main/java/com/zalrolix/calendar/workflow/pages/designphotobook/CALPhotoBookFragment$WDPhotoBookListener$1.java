/*
 * Dialog click listener whose onClick is empty, for a button that needs a listener but has no
 * action of its own.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;

class CALPhotoBookFragment$WDPhotoBookListener$1
    implements DialogInterface.OnClickListener
{

    public CALPhotoBookFragment$WDPhotoBookListener$1()
    {
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
