/*
 * Shows the accessories flow as a Compose navigation page inside a fragment, and keeps the toolbar
 * menu matched to the current route. getFragmentContent calls viewModel.onAfterRequest and then
 * renders NavigationPage, passing onPageChange and goNext as callbacks. When the route changes,
 * menuResId is updated and the options menu is invalidated, so getOptionMenuRes supplies the list
 * menu only on "list" routes. Each lifecycle override wraps its super call in start and stop trace
 * calls.
 */
package com.zalrolix.fpa.pages.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.viewmodel.AccessoryViewModel
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.DrawerAccessoryScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.AddToCartResponse

class AccessoriesFragment : FPABaseFragment() {

    val viewModel: AccessoryViewModel
            by viewModels()

    /**
     * Starts with the list menu because NavigationPage starts at route "list". It becomes null on
     * any other route.
     */
    private var menuResId: Int? = R.menu.menu_accessories_list



    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()

        super.onCreate(savedInstanceState)

        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        startOnCreateViewTrace(savedInstanceState)

        val view = super.onCreateView(inflater, container, savedInstanceState)

        stopOnCreateViewTrace()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)

        super.onViewCreated(view, savedInstanceState)

        setEditorTitle(ResourceUtil.getStringById(R.string.accessories))

        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()

        super.onStart()

        // Dispatched on every onStart, so returning to this fragment sends the event again.
        TrackEventManager.dispatch(DrawerAccessoryScreenDisplayedEvent())

        stopOnStartTrace()
    }

    @SuppressLint("ConflictingOnColor")
    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Runs each time the fragment content is built, before composition starts.
        viewModel.onAfterRequest()

        return content {
            NavigationPage(::onPageChange, ::goNext)
        }
    }

    fun onPageChange(state: String?) {
        // For example, "list" or "list/2" gives the list menu, while "detail" or a null route
        // gives null.
        menuResId = if (state != null && state.startsWith("list")) R.menu.menu_accessories_list else null

        // Forces the options menu to be rebuilt so the new menuResId is read through
        // getOptionMenuRes.
        requireActivity().invalidateOptionsMenu()
    }

    fun goNext(response: AddToCartResponse) {
        gotoShippingAddress(response, "accessory")
    }

    override fun getOptionMenuRes(): Int? {
        return menuResId
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Done closes the whole activity, not only this fragment, and returns true to consume the
        // click. Other items fall through to super.
        if (menuItem.itemId == R.id.action_done) {
            requireActivity().finish()
            return true
        }

        return super.onMenuItemSelected(menuItem)
    }

    override fun getChatParams(): LiveChatParams {
        val title = ResourceUtil.getStringById(R.string.accessories)

        // The first argument is a fixed literal, while the title comes from string resources.
        return LiveChatParams("Accessories", title)
    }
}
