package com.jallator.shippingaddress.view.workflow

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.jallator.shippingaddress.AddressCallback
import com.jallator.shippingaddress.PrisonVerifyCallback
import com.jallator.shippingaddress.ShippingAddressStatusHelper
import com.jallator.shippingaddress.entity.ShippingAddress
import com.jallator.shippingaddress.view.ShippingAddressViewModel
import com.zalrolix.fpie.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkflowTest {
    private fun workflow(): Pair<Workflow, ShippingAddressViewModel> {
        val viewModel = ShippingAddressViewModel(ApplicationProvider.getApplicationContext(), SavedStateHandle())
        viewModel.contextTag = "test"
        val workflow = EUWorkflow()
        workflow.viewModel = viewModel
        return workflow to viewModel
    }

    @Test
    fun shippingToTheChosenAddressHandsItToTheCaller() {
        val (workflow, viewModel) = workflow()
        val address = ShippingAddress().apply { firstName = "Ann"; country = "GB" }
        var got: ShippingAddress? = null
        ShippingAddressStatusHelper.setCallback("test", object : AddressCallback {
            override fun getPrisonVerifyCallback(): PrisonVerifyCallback? = null
            override fun onAddressGot(address: ShippingAddress?) { got = address }
            override fun onAddressSelectCancelled(address: ShippingAddress?) {}
        })
        viewModel.setAddress(address)
        workflow.handleWorkflowAction(Workflow.WorkflowAction.ManagerPage_ShipToAddress)
        assertSame(address, got)
    }

    @Test
    fun actionsLeadToTheirPages() {
        val (workflow, viewModel) = workflow()
        workflow.handleWorkflowAction(Workflow.WorkflowAction.ReviewPage_ChangeAddress)
        assertEquals(R.id.nav_manage_address, viewModel.navigationEvent.value)
        workflow.handleWorkflowAction(Workflow.WorkflowAction.ManagerPage_NewAddress)
        assertEquals(R.id.nav_add_address, viewModel.navigationEvent.value)
        assertEquals(null, viewModel.getAddress()?.firstName)
    }
}
