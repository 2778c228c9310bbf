/*
 * Shows a fixed policy page in a WebView under a toolbar whose title comes from an intent extra.
 * start() builds the launching intent. onCreate applies the app theme, if one is set, before the
 * base onCreate inflates the binding. It then styles the toolbar with a white back icon and the
 * chosen background colour, and loads the page. The toolbar's navigation button finishes the
 * activity.
 */
package com.zalrolix.gallerylib.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.gallerylib.databinding.GLayoutActivityWebviewBinding
import com.zalrolix.gallerylib.exp.colorPrimary

class GalleryWebViewActivity :
    BaseBindingActivity<GLayoutActivityWebviewBinding>() {

    companion object {
        /**
         * Puts the page address under "param_url" and the title under "param_title"; onCreate
         * reads only the title and loads the address directly.
         */
        fun start(context: Context, title: String?) {
            val url = "https://developers.google.com/terms/api-services-user-data-policy"
            val it = Intent(context, GalleryWebViewActivity::class.java)
            it.putExtra("param_url", url)
            it.putExtra("param_title", title)
            context.startActivity(it)
        }
    }

    override fun getToolbarView(): View? {
        return binding?.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        traceHelper.startTrace(savedInstanceState, "onCreate")
        // A theme id of 0 means none, and the accent colour resource stays as the toolbar colour.
        // Otherwise the theme is applied before super.onCreate, so the inflated views use it, and
        // its primary colour is used.
        val feature = AppInfo.getAppTheme()
        var colorPrimary: Int = getColor(com.zalrolix.fpie.R.color.g_color_Accent)
        if (feature != 0) {
            this.setTheme(feature)
            colorPrimary = this.colorPrimary
        }
        super.onCreate(savedInstanceState)
        // The binding is null only if inflation produced nothing; toolbar styling and page loading
        // are then skipped.
        binding?.let { vb ->
            val toolbar = vb.toolbar
            val returnIcon = com.facebook.R.drawable.abc_ic_ab_back_material
            toolbar.setNavigationIcon(returnIcon)
            val drawableWhite = toolbar.navigationIcon
            // SRC_ATOP recolours the icon's opaque pixels white so it shows against the coloured
            // toolbar.
            drawableWhite?.setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP))
            toolbar.setBackgroundColor(colorPrimary)
            toolbar.title = this.intent.getStringExtra("param_title")
            toolbar.setTitleTextColor(Color.WHITE)
            toolbar.setNavigationOnClickListener {
                finish()
            }
        }

        binding?.webview?.loadUrl("https://developers.google.com/terms/api-services-user-data-policy")
        traceHelper.stopTrace("onCreate")
    }

    override fun onStart() {
        traceHelper.beginTrace("onStart")
        super.onStart()
        traceHelper.stopTrace("onStart")
    }

    override fun onResume() {
        traceHelper.beginTrace("onResume")
        super.onResume()
        traceHelper.stopTrace("onResume")
    }

    /**
     * Returning a binding directly means the base class never takes its reflection path.
     */
    override fun inflateBinding(inflater: LayoutInflater): GLayoutActivityWebviewBinding {
        return GLayoutActivityWebviewBinding.inflate(inflater)
    }
}
