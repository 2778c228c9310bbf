/*
 * Reruns a captured ProductViewB2B call with the Composer it is handed, forwarding each stored
 * value unchanged apart from the adjusted changed-flag word.
 */
package com.zalrolix.swbusiness.components.categories.views;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.swbusiness.data.ProductItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ProductViewB2BWrapper implements Function2 {
    public final Modifier modifier;
    public final ProductItem product;
    public final Function1 onItemClick;
    public final Function1 onItemAction;
    public final boolean isSelected;
    public final float aspectRatio;
    public final int position;
    public final boolean isEditable;
    public final Function3 content;
    /**
     * Flag words from the first call; defaults is forwarded as is, while changed gets its lowest
     * bit set on each rerun.
     */
    public final int changed;
    public final int defaults;

    public ProductViewB2BWrapper(Modifier modifier, ProductItem product, Function1 onItemClick, Function1 onItemAction, boolean isSelected, float aspectRatio, int position, boolean isEditable, Function3 content, int changed, int defaults) {
        this.modifier = modifier;
        this.product = product;
        this.onItemClick = onItemClick;
        this.onItemAction = onItemAction;
        this.isSelected = isSelected;
        this.aspectRatio = aspectRatio;
        this.position = position;
        this.isEditable = isEditable;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // After this cast the second argument is unboxed only as an Integer check, and its value
        // is discarded.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // For example a changed of 4 is ORed to 5 before updateChangedFlags adjusts it.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        CategoryViewKt.ProductViewB2B(this.modifier, this.product, this.onItemClick, this.onItemAction, this.isSelected, this.aspectRatio, this.position, this.isEditable, this.content, composer, flags, this.defaults);
        return Unit.INSTANCE;
    }
}
