/*
 * Dialog click listener whose onClick ignores the dialog and the button pressed, and throws a
 * NullPointerException.
 */
package com.zalrolix.instantbook;

import android.content.DialogInterface;

class InstantPhotoBookActivity$28 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw null;
    }
}
