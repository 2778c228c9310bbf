/*
 * Hosts one fragment, supplied by each subclass through createFragment, inside a fixed container
 * layout. onCreate builds the fragment, hands it the launching intent's extras as arguments and
 * puts it in the container. Later intents pass their extras to it through updateBundleParams when
 * it is an FPABaseFragment, and back presses reach it first. The toolbar comes from the fragment
 * when it is a BaseToolbarFragment. A promo overlay receiver is registered in onCreate and
 * unregistered in onDestroy, and start launches a subclass with a parcelable under the
 * "bundle_params" key that FPABaseFragment reads.
 */
package com.zalrolix.fpa.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.common.CommonListeners
import com.zalrolix.fpie.R
import com.zalrolix.ucdcontract.BaseToolbarFragment

abstract class FPABaseActivity : BaseActivity() {

    /**
     * Assigned in onCreate, so any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var fragment: BaseFragment

    final override fun isRootViewConsumeWindowInsets(): Boolean = true

    final override fun getmToolbar(): Toolbar? {
        return if (fragment is BaseToolbarFragment) {
            (fragment as BaseToolbarFragment).toolbar
        } else {
            super.getmToolbar()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fpa_container)
        registerPromoOverlayReceiver()

        // Create the fragment
        fragment = createFragment()
        (fragment as BaseFragment).arguments = intent.extras

        // Attach the fragment into container
        supportFragmentManager.commit {
            replace(R.id.fragment_content, fragment)
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        unRegisterPromoOverlayReceiver()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.extras?.let {
            (fragment as? FPABaseFragment)?.updateBundleParams(intent = it)
        }
    }

    final override fun onPromoOverlayReceive() {
        CommonListeners.promoShowListener?.showPromoInBaseActivity(this)
    }

    override fun onResume() {
        super.onResume()
        CommonListeners.promoShowListener?.showPromoInActivity(this)
    }

    abstract fun createFragment(): BaseFragment

    final override fun onBackPressedV2() {
        // A true result means the fragment consumed the back press, so the default handling is
        // skipped.
        if (fragment.onBackPressed()) return
        super.onBackPressedV2()
    }

    final override fun release() {
    }

    companion object {

        fun start(
            context: Activity,
            targetActivity: Class<*>,
            bundleParams: Parcelable? = null,
            vararg flags: Int
        ) {
            val intent = Intent(context, targetActivity).apply {
                val bundle = Bundle()
                bundle.putParcelable("bundle_params", bundleParams)
                putExtras(bundle)
                flags.forEach {
                    addFlags(it)
                }
            }
            context.startActivity(intent)
        }
    }
}
