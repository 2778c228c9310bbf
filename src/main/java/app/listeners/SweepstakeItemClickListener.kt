/*
 * Opens a sweepstakes drawer item's link when its view is clicked, by calling the adapter's static
 * openLink with the stored item and view holder; both branches make that same call, whatever the
 * action.
 */
package app.listeners

import android.view.View
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStakeItem
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerView

class SweepstakeItemClickListener(
    adapter: SweepstakesDrawerView.Adapter, val item: SweepStakeItem,
    val holder: SweepstakesDrawerView.Adapter.ViewHolder, val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action){
            0 -> {
                SweepstakesDrawerView.Adapter.openLink(item, holder)
            }
            else -> {
                SweepstakesDrawerView.Adapter.openLink(item, holder)
            }
        }
    }
}
