/*
 * Observer that hands a new GiftsModel to a fragment. Mode 0 stores it in a
 * CustomizeProductFragment and merges the stored product's personalizations into its
 * personalizationMap. Any other mode just stores it in a PersonalizeProductFragment. The fragment
 * must match the mode or the cast throws ClassCastException.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Personalization;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.GiftsModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听GiftsModel变化
 */
public final class ModelObserver implements Observer {

    public final int mode;
    public final MDBaseFragment fragment;

    public ModelObserver(MDBaseFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object object) {
        switch (mode) {
            case 0:
                CustomizeProductFragment customizeProductFragment = (CustomizeProductFragment) fragment;
                GiftsModel model = (GiftsModel) object;

                // Entries are only added or overwritten, never cleared, so personalizations absent
                // from the new model stay in the map.
                ConcurrentHashMap map3 = customizeProductFragment.personalizationMap;
                customizeProductFragment.giftsModel = model;
                // Keys carry the selected option id as a prefix when one is set: option "A1" and
                // personalization "P7" give the key "A1P7". With no option, the bare
                // personalization id is the key. Both branches need a non-empty giftsProductId
                // whose product exists and has a non-null personalization list.
                if (model != null && !TextUtils.isEmpty(customizeProductFragment.giftsProductId) && !TextUtils.isEmpty(customizeProductFragment.selectedOptionId) && customizeProductFragment.giftsModel.getGiftsProductById(customizeProductFragment.giftsProductId) != null && customizeProductFragment.giftsModel.getGiftsProductById(customizeProductFragment.giftsProductId).getPersonalizations() != null) {
                    for (Personalization personalization : customizeProductFragment.giftsModel.getGiftsProductById(customizeProductFragment.giftsProductId).getPersonalizations()) {
                        // ConcurrentHashMap rejects nulls, so a null personalization, or in the
                        // second branch a null id, throws NullPointerException.
                        map3.put(customizeProductFragment.selectedOptionId + personalization.getPersonalizationId(), personalization);
                    }
                } else if (customizeProductFragment.giftsModel != null && !TextUtils.isEmpty(customizeProductFragment.giftsProductId) && TextUtils.isEmpty(customizeProductFragment.selectedOptionId) && customizeProductFragment.giftsModel.getGiftsProductById(customizeProductFragment.giftsProductId) != null && customizeProductFragment.giftsModel.getGiftsProductById(customizeProductFragment.giftsProductId).getPersonalizations() != null) {
                    for (Personalization personalization2 : customizeProductFragment.giftsModel.getGiftsProductById(customizeProductFragment.giftsProductId).getPersonalizations()) {
                        map3.put(personalization2.getPersonalizationId(), personalization2);
                    }
                }

                break;
            default:
                PersonalizeProductFragment personalizeProductFragment = (PersonalizeProductFragment) fragment;
                personalizeProductFragment.giftsModel = (GiftsModel) object;
                break;
        }
    }
}
