/*
 * Abstract cart screen. onCreate sets the cart layout, enables the up arrow, sets the title and
 * calls initViews, then asks the subclass for a cart fragment and puts it in the frag container,
 * replacing any fragment already there. The home button goes to onBackPressedV2; any other menu
 * item returns false without reaching the superclass.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDActivity;

public abstract class MDHolidayCardShoppingCartActivity extends MDActivity {

    public MDHolidayCardShoppingCartFragment cartFragment = null;

    public abstract void initViews();
    public abstract MDHolidayCardShoppingCartFragment createCartFragment();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_shoppingcart);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.TITLE_UPSELL_SHOPPING_CART);

        initViews();
        // Must not return null, because the replace transaction below needs a fragment to add.
        cartFragment = createCartFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frag, cartFragment,null);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressedV2();
            ret = true;

        }
        return ret;
    }


}
