/*
 * Hosts the reprint address screen: it copies ReprintParams from the launching intent into a view
 * model, looks up the stored address, then adds ReprintAddressFragment to the container. The
 * fragment reads that same view model through activityViewModels, so the fields are set before the
 * fragment is added. Every lifecycle callback here is wrapped in trace start and stop calls.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.add
import androidx.fragment.app.commit
import com.jallator.shippingaddress.ShippingAddressManager
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fpie.R

class ReprintAddressActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val viewModel by viewModels<ReprintAddressViewModel>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_review_fragment)

        (intent?.getParcelableExtra<ReprintParams>("reprint_params"))?.let { reprintParams ->
            viewModel.reprintParams = reprintParams
            viewModel.orderId = reprintParams.orderId
            // A missing address id becomes an empty string, and that string is still passed to the
            // address lookup below.
            viewModel.addressId = reprintParams.addressId ?: ""
            val address = ShippingAddressManager.getAddressById(viewModel.addressId)
            viewModel.addressState.value = address
        }
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add<ReprintAddressFragment>(containerViewId = R.id.fragment_container, tag = null)
            }
        }
        stopOnCreateTrace()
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar up arrow acts like back and consumes the event.
        if (id == android.R.id.home) {
            onBackPressedV2()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
