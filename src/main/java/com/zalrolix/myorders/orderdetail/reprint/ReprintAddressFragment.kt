/*
 * Shows the reprint address flow as Compose content, building NavigationPage from the
 * activity-scoped view model and four action objects that each hold this fragment. The other
 * lifecycle callbacks only add trace start and stop around the base calls.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.compose.content
import com.alnoro.wrenda.commonlibrary.base.BaseFragment

class ReprintAddressFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so this is the same instance ReprintAddressActivity filled from
     * the intent; the action objects read it through this property.
     */
    val viewModel: ReprintAddressViewModel by activityViewModels()

    public override fun onCreate(bundle: Bundle?) {
        startOnCreateTrace()
        super.onCreate(bundle)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return content {
            // Each action is a function object that looks up the activity when invoked, not when
            // it is built here.
            NavigationPage(viewModel, onConfirmAddress = ShowAddressConfirmation(this@ReprintAddressFragment), onNewAddress = StartNewAddressAction(this@ReprintAddressFragment), onChat = ShowHelpAction(this@ReprintAddressFragment), onWait = ReturnToOrderAction(this@ReprintAddressFragment))
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    public override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    public override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun release() {
    }
}
