package listeners

import android.view.View
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.workflow.pages.home.OverlayStyleProductInfoDialog
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity
import com.alnoro.jallator.workflow.pages.welcome.WelcomeFragment
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

/**
 * The welcome screen's buttons, one per [kind]: 0 opens the STI site link in a browser; 1 (get
 * started) ends the welcome the way its back key does; 2 shows the product info overlay.
 */
class WelcomeButtonClickListener(private val fragment: WelcomeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = fragment.activity ?: return
        when (kind) {
            0 -> IntentUtils.openOutBrowser(activity, Localize.getString(R.string.LINK_STI))
            1 -> {
                if (activity is WelcomeActivity && !activity.displayWelcome) {
                    activity.setResult(111)
                }
                StartActivity.needWelcome = false
                activity.finish()
            }
            2 -> OverlayStyleProductInfoDialog(activity, 0).show()
        }
    }
}
