/*
 * Re-runs TopPicksView with the size, product, position, text and two content lambdas captured
 * from an earlier call when Compose restarts that call's scope, always returning Unit.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.swbusiness.data.ProductItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TopPicksComposable implements Function2 {
    public final float size;
    public final ProductItem productItem;
    public final int position;
    public final String text;
    public final Function2 content;
    public final Function3 itemContent;
    public final int changed;
    public final int defaults;

    public TopPicksComposable(float f, ProductItem productItem, int i, String str, Function2 function2, Function3 function3, int i2, int i3) {
        this.size = f;
        this.productItem = productItem;
        this.position = i;
        this.text = str;
        this.content = function2;
        this.itemContent = function3;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The saved changed bits get their lowest bit set before updateChangedFlags, marking the
        // call as forced, and the defaults mask is passed back unchanged so defaulted parameters
        // stay defaulted.
        AICardsUIKt.TopPicksView_Q1bl1hc(this.size, this.productItem, this.position, this.text, this.content, this.itemContent, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
