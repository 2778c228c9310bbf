/*
 * Shows a screen telling the user the shopping cart is empty, with an up button in the action bar.
 * onCreate inflates the layout, shows the empty-cart text and enables the up button. onCreate,
 * onStart and onResume are wrapped in the base activity's start and stop trace calls. The
 * lifecycle methods are final, so subclasses cannot override them.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

/**
 * @description EmptyShoppingCart
 */
@SuppressLint("DefaultLocale")
public class EmptyShoppingCartActivity extends FBYActivity
{
	public TextView noProductsSubtotal;

	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		startOnCreateTrace(savedInstanceState);
		super.onCreate( savedInstanceState );
		// Any exception during setup is logged rather than thrown, so the screen stays open with
		// whatever was set before the failure. This includes a null return from
		// getSupportActionBar.
		try
		{
        setContentView( R.layout.activity_emptyshoppingcart );
        noProductsSubtotal = (TextView) findViewById(R.id.no_products_subtotal);
        noProductsSubtotal.setVisibility(View.VISIBLE);
        noProductsSubtotal.setText(getResources().getText(R.string.empty_shopping_cart));


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled( true );


		}
		catch ( Exception e )
		{
			LoggerUtil.logException( "exception" , e );
		}
		// Runs after the catch, so the create trace is closed even when setup fails.
		stopOnCreateTrace();

	}


	@Override
	public final void onStart()
	{
		startOnStartTrace();
		super.onStart();
		stopOnStartTrace();
	}


	@Override
	public final void onResume()
	{
		startOnResumeTrace();
		super.onResume();
		stopOnResumeTrace();
	}

	@Override
	public final void onPause()
	{

        // Unregisters the base activity's promo overlay receiver before the superclass pause runs.
        unRegisterPromoOverlayReceiver();

		super.onPause();
	}

	@Override
	public final boolean onOptionsItemSelected( MenuItem item )
	{
		int itemId = item.getItemId();
		// Only the up button is handled here; returning false for any other item lets normal menu
		// dispatch continue.
		if (itemId == android.R.id.home) {

			onBackPressedV2();
			return true;
		}
		return false;
	}
}
