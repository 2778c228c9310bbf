/*
 * Abstract base fragment holding a loading flag and the order info. It keeps its instance across
 * configuration changes and empties the class-wide upSellingCells list on every creation.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.os.Bundle;

import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampOrderInfo;

import java.util.ArrayList;

public abstract class MDSelfInkWalletFragment extends MDBaseFragment {

    public boolean loading = false;
    /**
     * Static, so one list is shared by all instances and cleared whenever any instance is created.
     */
    public static final ArrayList upSellingCells = new ArrayList();

    public MDSelfInkStampOrderInfo orderInfo = new MDSelfInkStampOrderInfo();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        if (MDSelfInkWalletFragment.upSellingCells != null) {

            MDSelfInkWalletFragment.upSellingCells.clear();
        }

    }

    public static class UpSellingCell {}

}
