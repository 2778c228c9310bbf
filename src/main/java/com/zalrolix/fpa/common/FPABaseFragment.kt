/*
 * Base for the feature's fragments, carrying the parcelable that FPABaseActivity.start stores
 * under "bundle_params": onCreate reads it from the arguments and updateBundleParams refreshes it
 * on a new intent. Title and next-page action come from the PageConfigs entry for the concrete
 * class, so a page without one gets an empty title and navigateToNextPage does nothing. The
 * fragment is also the activity's menu provider, tied to its view lifecycle; it adds live chat and
 * inflated items and attaches a CartMenuView to the cart item, which release removes from the cart
 * count listeners.
 */
package com.zalrolix.fpa.common

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpa.FPABaseLoginFragment
import com.zalrolix.fpa.common.view.CartMenuView
import com.zalrolix.fpa.manager.FPACartCountManager
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity
import com.zalrolix.fpie.R

abstract class FPABaseFragment : FPABaseLoginFragment(), MenuProvider {

    /**
     * Only replaced by a non-null value, so a new intent without params keeps the previous ones.
     */
    @JvmField var bundleParams: Parcelable? = null
    private var cartMenuView: CartMenuView? = null

    // 页面配置由具体Fragment提供
    open fun getPageConfig(): PageConfig? {
        return PageConfigs.pageConfigs[this::class.java]
    }

    fun getItemId(): String {
        // Falls back to "un_acquired" when the arguments or the key are missing;
        // PageConfigs.createItemBundle writes this key.
        return arguments?.getString("itemId") ?: "un_acquired"
    }

    // 默认显示LiveChat菜单
    private val liveChatEnabled = true

    open fun isMenuEnabled(): Boolean = true

    open fun getOptionMenuRes(): Int? = null

    fun isDetachedOrDestroyed(): Boolean =
        isDetached || isRemoving || activity == null || activity?.isFinishing == true || activity?.isDestroyed == true


    /**
     * 启动下一个页面，支持参数传递
     * @param params 可选的参数，可以是Bundle或其他类型对象
     */
    fun navigateToNextPage(params: Any? = null) {
        val config = getPageConfig()

        // The lambda runs with this fragment as receiver; the params type each page expects is set
        // by its PageConfigs entry.
        config?.navigationToNext?.invoke(this, params)
    }

    open fun updateBundleParams(intent: Bundle) {
        val params = intent.getParcelable<Parcelable>("bundle_params")
        params?.let { bundleParams = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.run {
            bundleParams = getParcelable("bundle_params")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        if (liveChatEnabled)
            LiveChatManager.addLiveChatToOptionMenu(menu)
        if (isMenuEnabled())
            menuInflater.inflate(getOptionMenuRes() ?: R.menu.menu_fpa_base, menu)
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            if (menuItem.itemId == R.id.action_cart) {
                // The cart item stays disabled, with a fresh CartMenuView in its action view
                // showing the disabled colour, an inactive click area and a zero badge.
                menuItem.isEnabled = false
                menuItem.actionView?.let { view ->
                    cartMenuView?.let {
                        // Menus can be built again, so the previous view leaves the shared
                        // listeners before a new one replaces it.
                        FPACartCountManager.cartCountListeners.remove(it)
                    }
                    CartMenuView().apply {
                        bind(
                            view,
                            getCartIconColor(menuItem.isEnabled),
                            { FPABaseActivity.start(requireActivity(), ShoppingCartActivity::class.java) }
                        )
                        clickArea?.isEnabled = false
                        updateBadge(0)
                        cartMenuView = this
                    }
                }
            } else {
                menuItem.iconTintList = ColorStateList.valueOf(getCartIconColor(true))
            }
        }
    }

    fun getCartIconColor(enabled: Boolean): Int = if (enabled) {
        resources.getColor(R.color.white)
    } else {
        resources.getColor(R.color.cart_disabled)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        when (itemId) {
            // live chat menu item
            10001 -> {
                LiveChatManager.showHelpBottomSheet(
                    context as BaseActivity, getChatParams()
                )
                return true
            }

            R.id.action_cart -> {
                FPABaseActivity.start(requireActivity(), ShoppingCartActivity::class.java)
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Puts the cart view back into the same disabled, zero-badge state on every resume.
        cartMenuView?.apply {
            clickArea?.isEnabled = false
            updateBadge(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = getPageConfig()
        val newTitle = config?.title ?: ""

        setEditorTitle(newTitle)
        // Bound to the view lifecycle, so the menu goes away when the view is destroyed and comes
        // back with the next view.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)
    }

    final override fun release() {
        cartMenuView?.let {
            FPACartCountManager.cartCountListeners.remove(it)
        }
    }
}
