/*
 * Abstract, activity-bound dialog that passes its activity and index unchanged to the base class.
 */
package com.zalrolix.views;

import android.app.Activity;

public abstract class OverlayDialog extends com.zalrolix.fp.commonbusiness.OverlayDialog {

    public OverlayDialog(Activity context, int index) {
        super(context, index);
    }

}
