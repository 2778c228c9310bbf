/*
 * Keeps the current GiftsModel in LiveData, so every screen that shares this ViewModel observes
 * the same group. setValue must be called on the main thread.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedGiftsModel extends ViewModel {

    private final MutableLiveData<GiftsModel> mLiveDataGiftsModel = new MutableLiveData<>();

    public LiveData<GiftsModel> getGiftsModel() {
        return mLiveDataGiftsModel;
    }

    public void setGiftsModel(GiftsModel giftsModel) {
        mLiveDataGiftsModel.setValue(giftsModel);
    }
}
