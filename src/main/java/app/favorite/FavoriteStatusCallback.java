/*
 * Handles a FavoriteProductResponse as a Kotlin one-argument function. It redraws a product's
 * favourite icon, then broadcasts a status change for that product on the default EventBus. The
 * icon, the product and the mode are fixed at construction, and the mode decides only the boolean
 * the event carries.
 */
package app.favorite;

import android.widget.ImageView;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.RelatedProductsBinder;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed;
import com.zalrolix.swbusiness.event.ProductFavouriteStatusChangeEvent;
import com.zalrolix.ucd.model.FavoriteProductResponse;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public final class FavoriteStatusCallback implements Function1 {

    public final int mode;

    public final ImageView favoriteIcon;

    public final ProductDetailed product;

    public FavoriteStatusCallback(RelatedProductsBinder relatedProductsBinder, ImageView favoriteIcon, ProductDetailed product, int mode) {
        this.mode = mode;
        this.favoriteIcon = favoriteIcon;
        this.product = product;
    }

    // Refreshes the icon and posts a status change event; mode 0 posts false, otherwise true.
    @Override
    public final Object invoke(Object responseArg) {
        int mode = this.mode;
        // A value of any other type throws ClassCastException here, before the icon is touched;
        // null passes the cast.
        FavoriteProductResponse favoriteProductResponse = (FavoriteProductResponse) responseArg;
        switch (mode) {
            case 0:
                ProductDetailed productDetailed = this.product;
                // The icon follows the product's own isFavorite value, not anything taken from the
                // response.
                Boolean boolIsFavorite = productDetailed.isFavorite();
                RelatedProductsBinder.setFavoriteIcon(this.favoriteIcon, boolIsFavorite);
                EventBus.getDefault().post(new ProductFavouriteStatusChangeEvent(productDetailed.getId(), false));
                break;
            default:
                ProductDetailed productDetailed2 = this.product;
                Boolean boolIsFavorite2 = productDetailed2.isFavorite();
                RelatedProductsBinder.setFavoriteIcon(this.favoriteIcon, boolIsFavorite2);
                EventBus.getDefault().post(new ProductFavouriteStatusChangeEvent(productDetailed2.getId(), true));
                break;
        }
        // Returns null rather than Unit, so a caller gets no result.
        return null;
    }
}
