/*
 * Abstract host activity for the self-ink shopping cart. onCreate sets the layout, asks the
 * subclass for the fragment, enables the up arrow and calls setupViews. It then places the
 * fragment in the frag container. An up-arrow press goes to onBackPressedV2, and every other menu
 * item is reported as unhandled. onResume reads the optional isNewUser extra and only logs it.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDActivity;

public abstract class MDSelfInkShoppingCartActivity extends MDActivity {

    public MDSelfInkShoppingCartFragment fragment = null;

    public abstract void setupViews();
    public abstract MDSelfInkShoppingCartFragment createFragment();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_activity_shoppingcart);

        // createFragment runs before setupViews, so a subclass can already use the fragment field
        // there; it must return non-null for the replace below and for onResume.
        fragment = createFragment();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.TITLE_UPSELL_SHOPPING_CART);

        setupViews();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace with a null tag removes any fragment already in R.id.frag, and commit schedules
        // the change rather than running it at once.
        fragmentTransaction.replace(R.id.frag, fragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {

            this.onBackPressedV2();
            return true;
        }

        return false;
    }

    @Override
    public final void onPause() {
        unRegisterPromoOverlayReceiver();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Defaults to false when the intent or the extra is absent; any exception while reading it
        // is logged and the default kept.
        boolean isNewUser = false;
        try {
            Intent myIntent = this.getIntent();
            if (null != myIntent) {
                isNewUser = myIntent.getBooleanExtra("isNewUser", false);
            }

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        Log.d("MDSelfInkShoppingCartActivity", "isNewUser = " + isNewUser);

        // fails if the fragment was never created
        fragment.getClass();
    }
}
