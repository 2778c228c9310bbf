/*
 * A gallery fragment that hands most of its state queries to an attached selectPhotoView and falls
 * back to fixed defaults when no view is set. Instances come from a factory that stores a live
 * chat menu flag in the arguments bundle. When the view is created, the fragment registers a
 * debounced local event receiver and, if the flag is set, adds a live chat menu tied to the view
 * lifecycle. It unregisters the receiver when the view is destroyed, and it saves page state on
 * back presses the superclass does not consume.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.workflow.selectphoto.AbsSelectPhotoActivity
import com.zalrolix.fplib.workflow.selectphoto.InternalSelectPhotoUpdater
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.gallerylib.fragment.GallerysFragment
import com.zalrolix.utils.ChatUtils

open class BaseGallerysFragment: GallerysFragment() {

    /**
     * Lets callers supply another fragment subclass; FACTORY is the default and builds this base
     * class.
     */
    abstract class Factory {
        abstract fun createGallerysFragment(createLiveChatMenu: Boolean): BaseGallerysFragment
    }

    companion object {
        @JvmStatic
        val FACTORY = object : Factory() {
            override fun createGallerysFragment(createLiveChatMenu: Boolean): BaseGallerysFragment {
                return BaseGallerysFragment().apply {
                    arguments = Bundle().apply {
                        // The key must match the one read in initOptionMenu, and keeping it in the
                        // arguments lets the flag survive fragment recreation.
                        putBoolean("createLiveChatMenu", createLiveChatMenu)
                    }
                }
            }
        }
    }

    /**
     * BaseSelectPhotoView 对象引用
     */
    var selectPhotoView: BaseSelectPhotoView? = null

    open fun onNextPressed() {

    }

    open fun onNextPressedDefault() {

    }

    fun enterMultiTilesWorkflow(): Boolean {
        val listener: InternalSelectPhotoUpdater? = gallerySelectListener
        // Returns false when either selectPhotoView or its listener is null.
        return listener?.enterMultiTilesWorkflow() ?: false
    }

    val gallerySelectListener: InternalSelectPhotoUpdater?
        get() = selectPhotoView?.gallerySelectListener

    /**
     * Without a view, the fragment reports plain photo-select mode.
     */
    val pickerMode: SelectPhotoPicker.PickerMode
        get() = selectPhotoView?.pickerMode ?: SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO

    /**
     * Returns 0 while no view is attached.
     */
    val selectPhotosCount: Int
        get() = selectPhotoView?.getSelectPhotosCount() ?: 0

    /**
     * 初始化选项菜单
     */
    open fun initOptionMenu() {
        // Comparing with true treats missing arguments or a missing key as false, so no menu is
        // added.
        val needLiveChatMenuItem = arguments?.getBoolean("createLiveChatMenu") == true
        if (needLiveChatMenuItem) {
            // Because the provider is tied to the view lifecycle at CREATED, it is removed
            // automatically when the view is destroyed.
            requireActivity().addMenuProvider(object : MenuProvider{
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    ChatUtils.addLiveChatToMenu(menu)
                }

                override fun onPrepareMenu(menu: Menu) {

                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    // Every menu selection, including items this provider does not handle, first
                    // stops any select-all in progress.
                    selectPhotoView?.stopSelectAll()
                    return when (menuItem.itemId) {
                        // live chat menu item
                        10001 -> {
                            // Live chat starts only when commonInterface exists and the host is an
                            // AbsSelectPhotoActivity, and it uses that activity's chatParams.
                            activity?.let { act ->
                                if (FPLib.getInstance().commonInterface != null && act is AbsSelectPhotoActivity) {
                                    // results unused; childFragmentManager throws if the fragment is not attached
                                    childFragmentManager
                                    selectPhotoView?.selectPhotoParams
                                    FPLib.getInstance().commonInterface?.startLiveChat(
                                        act, act.chatParams
                                    )
                                }
                            }
                            // The item is reported as handled even when the conditions fail and
                            // chat does not start.
                            true
                        }
                        else -> false
                    }
                }

                override fun onMenuClosed(menu: Menu) {

                }
            }, viewLifecycleOwner, Lifecycle.State.CREATED)
        }
    }

    /**
     * @return 当前是否是添加页面选图模式
     */
    val isSelectPhotoAddPagesMode: Boolean
        get() = selectPhotoView?.isSelectPhotoAddPagesMode ?: false

    val isMDCalendarWorkflow: Boolean
        get() = selectPhotoView?.isMDCalendarWorkflow ?: false

    val isSingleSelectMode: Boolean
        get() = selectPhotoView?.isSingleSelectMode ?: false

    val isCreateNewBook: Boolean
        get() = selectPhotoView?.isCreateNewBook ?: false

    fun showToast(message: String) {
        val act: Context? = activity
        if (act != null) {
            SafeToast.makeText(act, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed(): Boolean {
        val ret = super.onBackPressed()
        // State is saved only when the superclass did not handle the back press.
        if (ret == false) {
            selectPhotoView?.savePageState()
        }
        return ret
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in onViewCreated, so events reach the fragment only
        // while it has a view.
        LocalEventManager.unregisterReceiver(receiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration repeats on each view creation, and the 200 ms debounce merges bursts of
        // events into one callback.
        LocalEventManager.registerReceiver(receiver = receiver, debounce = 200L)
        // Runs here because the menu provider needs viewLifecycleOwner, which exists only once the
        // view is created.
        initOptionMenu()
    }

    /**
     * Created with the fragment, so registerReceiver and unregisterReceiver in each view cycle get
     * the same instance.
     */
    private val receiver = object : LocalEventManager.EventReceiver("cart_date_updated") {
        override fun onReceive(extras: Bundle?) {
                // Each event uses the current view lifecycle owner, and the reset runs only once
                // that view is resumed, so updates that arrive while the view is paused are
                // deferred.
                viewLifecycleOwnerLiveData.value?.let { lifecycleOwner ->
                    lifecycleOwner.lifecycleScope.launchWhenResumed {
                        // Uses the view's current value at resume time and does nothing if
                        // selectPhotoView has been cleared.
                        selectPhotoView?.resetSelectedPhotos()
                    }
                }
        }
    }
}
