/*
 * Toggles the favorite state of a recommended item by launching exchangeRelatedFavoriteOn or
 * exchangeRelatedFavoriteOff in the view model's scope, keeping the launched job in imageJob.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.ucd.model.RecommendData
import com.zalrolix.ucd.view.adapter.UcdPdpYouMayAlsoLikeBinder
import kotlinx.coroutines.launch

class YouMayAlsoLikeClickListener(
    override val fragment: UcdPdpFragment
) : UcdPdpYouMayAlsoLikeBinder.OnItemClickListener {

    override fun toggleRelatedFavorite(relatedData: RecommendData) {
        // Does nothing once the fragment is not added.
        if (fragment.isAdded.not()) {
            return
        }

        with(fragment.viewModel) {
            // A null isFavorite counts as not favorite, so the tap turns the favorite on.
            if (relatedData.isFavorite != true) {
                imageJob = viewModelScope.launch {
                    exchangeRelatedFavoriteOn(relatedData)
                }
            } else {
                imageJob = viewModelScope.launch {
                    exchangeRelatedFavoriteOff(relatedData)
                }
            }
        }
    }
}
