/*
 * Wraps a subclass's content view in a shared toolbar layout. onCreateView asks isToolbarEnabled.
 * If it is false, the subclass view is returned bare. Otherwise the toolbar layout is inflated,
 * the content goes into flContent, and the Toolbar becomes the support action bar with a white
 * back arrow. Both the toolbar's navigation click and the home menu item call
 * BaseActivity.onBackPressedV2. viewBinding is only assigned on the toolbar path, so
 * setEditorTitle checks the flag before touching it.
 */
package com.zalrolix.ucdcontract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.FragmentBaseWithToolbarBinding

abstract class BaseToolbarFragment : BaseFragment() {

    /**
     * This is assigned only in onCreateView when the toolbar is enabled. Reading it otherwise
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: FragmentBaseWithToolbarBinding
    /**
     * This stays null when the toolbar is disabled or when the layout has no actionbar view.
     */
    var toolbar: Toolbar? = null

    /**
     * Subclasses supply their own view. On the toolbar path a null return throws
     * IllegalStateException.
     */
    abstract fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

    open fun isToolbarEnabled(): Boolean {
        // The toolbar is on unless AppInfo.isSAApp() is true. Subclasses may override this.
        return AppInfo.isSAApp().not()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Early return: no wrapper layout, no options menu and no action bar setup.
        if (this.isToolbarEnabled().not()) {
            return this.getFragmentContent(inflater, container, savedInstanceState)
        }
        // Inflate the main layout which holds the toolbar and the content container.
        viewBinding = FragmentBaseWithToolbarBinding.inflate(inflater, container, false)
        // Inflate the content that should be put inside the contentFrame container.
        val contentView = (this.getFragmentContent(inflater, container, savedInstanceState)
            ?: throw IllegalStateException("getFragmentContent() must not return null, your should override this method and return a valid view."))
        // Add the content view to the container frame.
        viewBinding.flContent.addView(contentView)
        // Without this, onOptionsItemSelected would not receive the home item.
        setHasOptionsMenu(true)

        // Initialize the Action Toolbar
        if (isToolbarEnabled()) {
            // The nullable cast lets a missing actionbar view yield null instead of throwing.
            toolbar = viewBinding.root.findViewById(R.id.actionbar) as Toolbar?
            (requireActivity() as? AppCompatActivity)?.let { activity ->
                activity.setSupportActionBar(toolbar)
                activity.supportActionBar?.run {
                    // Clears the activity's default title from the action bar.
                    this.title = ""
                    this.setHomeAsUpIndicator(
                        resources.getDrawable(R.drawable.ic_action_arrow_left)
                            ?.also {
                                // mutate keeps the tint from spreading to other users of the same
                                // drawable's shared state.
                                it.mutate()
                                DrawableCompat.setTint(it, resources.getColor(R.color.clrWhite))
                            }
                    )
                    setDisplayHomeAsUpEnabled(true)
                }
            }
            // If the host is not a BaseActivity, the click does nothing.
            toolbar?.setNavigationOnClickListener {
                (activity as? BaseActivity)?.onBackPressedV2()
            }
        }
        return viewBinding.root
    }

    /**
     * Final, so subclasses cannot replace the home handling. Every other item goes to super.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            (activity as? BaseActivity)?.onBackPressedV2()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun release() {

    }

    fun setEditorTitle(title: String) {
        // This guard is needed because viewBinding is uninitialized when the toolbar is disabled.
        if (isToolbarEnabled().not()) return
        // Does nothing if the layout has no editor_bar_title view.
        viewBinding.root.findViewById<TextView>(R.id.editor_bar_title)?.let {
            it.text = title
        }
    }
}
