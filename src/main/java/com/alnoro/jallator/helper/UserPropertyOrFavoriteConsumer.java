/*
 * Acts as a Consumer for one of two jobs, fixed by the constructor that built it. One reports the
 * user's launch type to Amplitude as a user property. The other marks a recommended design as
 * favorite and refreshes its row. The fields key, flag and target hold different values in each
 * mode, and accept casts its argument to Boolean or RecommendData to match.
 */
package com.alnoro.jallator.helper;

import android.text.TextUtils;

import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.DataBindAdapter;
import com.zalrolix.ucd.model.RecommendData;
import com.zalrolix.ucd.view.adapter.UcdPdpYouMayAlsoLikeBinder;

import java.util.function.Consumer;

public final class UserPropertyOrFavoriteConsumer implements Consumer {
    // 0: sends the user type property, 1: updates the favorite state of a recommended item
    public final       int     mode;
    public final       boolean flag;
    public final       String  key;
    public final       Object  target;

    public UserPropertyOrFavoriteConsumer(UcdPdpYouMayAlsoLikeBinder ucdPdpYouMayAlsoLikeBinder,
            String key, boolean newFavorite) {
        this.target             = ucdPdpYouMayAlsoLikeBinder;
        this.key                = key;
        this.flag               = newFavorite;
        this.mode               = 1;
    }

    public UserPropertyOrFavoriteConsumer(boolean isFirstLaunch,
            String userProperty, String userEmail) {
        this.flag = isFirstLaunch;
        this.key               = userProperty;
        this.target            = userEmail;
        this.mode = 0;
    }

    @Override
    public final void accept(Object object) {
        switch (this.mode) {
            case 0:
                boolean isFirstLaunch      = this.flag;
                String  userProperty       = this.key;
                String  userEmail          = (String) this.target;
                // The consumed value must be a Boolean; null throws on unboxing.
                Boolean isSecondOrNewLaunch = (Boolean) object;
                AmplitudeValueHelper helper = AmplitudeValueHelper.instance;
                // ReturningUser needs both a second or later launch and a stored last order
                // number; failing that, isFirstLaunch picks 1stLaunch or NewUser. For example, a
                // second launch with no past order and isFirstLaunch false gives NewUser.
                AmplitudeEventHelper.sendUserProperty(userProperty, isSecondOrNewLaunch.booleanValue() && !TextUtils.isEmpty(Account.getLastOrderNo()) ? "ReturningUser" : isFirstLaunch ? "1stLaunch" : "NewUser", userEmail);
                return;
            default:
                UcdPdpYouMayAlsoLikeBinder ucdPdpYouMayAlsoLikeBinder = (UcdPdpYouMayAlsoLikeBinder) this.target;
                String newFavorite                                    = this.key;
                boolean           isFavorite                          = this.flag;
                RecommendData     item                                = (RecommendData) object;
                // Items whose design id differs from key are left unchanged.
                if (newFavorite.equals(item.getDesignId())) {
                    item.setFavorite(isFavorite);
                    // The adapter's getItemCountFor turns the item's position in the binder's list
                    // into the index it refreshes.
                    int position = ucdPdpYouMayAlsoLikeBinder.items.indexOf(item);
                    DataBindAdapter adapter = ucdPdpYouMayAlsoLikeBinder.adapter;
                    adapter.notifyItemChanged(adapter.getItemCountFor(ucdPdpYouMayAlsoLikeBinder, position));
                    return;
                }
                return;
        }
    }
}
