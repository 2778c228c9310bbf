/*
 * Click handler tied to one page index: a click sets the adapter fragment's pager to that index,
 * so a listener made with position 3 shows page 3.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.view.View;

public final class PageClickListener implements View.OnClickListener
{
    public final int position;

    public final PreviewFragment.PageAdapter adapter;

    public PageClickListener(final PreviewFragment.PageAdapter adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View it)
    {
        adapter.fragment.pager.setCurrentItem(position);
    }
}
