/*
 * Wraps a subclass's content view in a loading layout that carries an overlay and a loading
 * indicator, and lets a PageState LiveData switch them. onCreateView builds the loading binding
 * first, then nests the content from createContentView inside it. observePageState hands each
 * state to PageStateHandler, which reads loadingBinding and calls showAlertDialog, so it must run
 * once the view exists. At most one dialog is tracked in alertDialog, and onDestroy dismisses it.
 */
package com.zalrolix.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdFragmentBaseLoadingBinding
import com.zalrolix.utils.resourceToColor

abstract class MDBaseStateFragment : MDBaseFragment() {
    /**
     * Set only in onCreateView, so reading it before then throws.
     */
    lateinit var loadingBinding: MdFragmentBaseLoadingBinding
    private var alertDialog: AlertDialog? = null

    /** Main content view for the child page */
    protected abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View

    protected fun setOverlayColor(
        color: Int = R.color.gray_colors_page_background_light.resourceToColor(),
    ) {
        loadingBinding.overlay.setBackgroundColor(color)
    }

    fun showAlertDialog(textMsg: String?, title: String? = null) {
        try {
            // Closes any earlier dialog so only the latest message stays on screen.
            alertDialog?.dismiss()
            alertDialog =
                AlertDialog.Builder(requireContext()).run {
                    textMsg?.let { setMessage(textMsg) }
                    title?.let { setTitle(title) }
                    create()
                }
            alertDialog!!.show()
        } catch (e: Exception) {
            LoggerUtil.logException("Exception:", e)
        }
    }

    /**
     * viewLifecycleOwner throws before onCreateView, so call this once the view exists; the
     * observer then stops with the view.
     */
    protected fun observePageState(pageState: MutableLiveData<PageState>) {
        pageState.observe(viewLifecycleOwner, PageStateHandler(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        loadingBinding = MdFragmentBaseLoadingBinding.inflate(inflater, container, false)

        val contentView = createContentView(inflater, container)

        loadingBinding.rootView.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return loadingBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            alertDialog?.dismiss()
        } catch (e: Exception) {
            LoggerUtil.logException("Exception:", e)
        }
    }
}
