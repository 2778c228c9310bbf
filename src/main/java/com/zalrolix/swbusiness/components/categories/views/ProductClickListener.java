/*
 * Forwards clicks on a product item view to the onProductClick callback, passing that view's
 * current ProductItem. The item is read at click time, so a rebound view reports its latest item.
 * When the view holds no item, the click is ignored.
 */
package com.zalrolix.swbusiness.components.categories.views;

import android.view.View;

import com.zalrolix.swbusiness.data.ProductItem;

import kotlin.jvm.functions.Function1;

public final class ProductClickListener implements View.OnClickListener {
    public final PurePCProductItemView itemView;
    public final Function1 onProductClick;

    public ProductClickListener(PurePCProductItemView purePCProductItemView, Function1 function1) {
        this.itemView = purePCProductItemView;
        this.onProductClick = function1;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductItem productItem = this.itemView.item;
        if (productItem != null) {
            this.onProductClick.invoke(productItem);
        }
    }
}
