/*
 * Abstract base fragment holding order info, a loading flag and a pendingItems list shared by
 * every instance, which each onCreate clears while holding that list's own lock. setRetainInstance
 * keeps the fragment instance across configuration changes.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.os.Bundle;

import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardOrderInfo;

import java.util.ArrayList;

public abstract class MDHolidayCardWalletFragment extends MDBaseFragment {

    public static class UpSellingCell{

    }

    public MDHolidayCardOrderInfo orderInfo = new MDHolidayCardOrderInfo();


    public static final ArrayList pendingItems = new ArrayList();

    public boolean isLoading = false;


    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);


        synchronized(pendingItems){
            if (pendingItems != null) {
                pendingItems.clear();
            }
        }

    }

}
