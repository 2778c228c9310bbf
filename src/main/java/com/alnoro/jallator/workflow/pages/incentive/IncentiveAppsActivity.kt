/*
 * Shows a grid of apps to install over a background image whose URL comes from
 * IncentiveAppsHelper. onCreate restores the helper's deviceConfig from saved state when it is
 * missing; if there is still no config, it returns to the main launcher. initView downloads the
 * bitmap on the IO dispatcher, then builds the list from the config's "url" array and fits the
 * background. Each time the app comes to the foreground, install states are polled once a second.
 * Changed rows are refreshed, new installs are tracked, and polling stops once every app is
 * installed.
 */
package com.alnoro.jallator.workflow.pages.incentive

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alnoro.jallator.main.databinding.ActivityIncentiveAppsBinding
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fpie.R
import com.zalrolix.helper.BaseAppInstallHelper
import com.zalrolix.screens.mydeals.upsell.AppInstallTracking
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.mapNotNull
import com.zalrolix.utils.BitmapUtil
import com.zalrolix.utils.IntentUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

class IncentiveAppsActivity : MDBasePCUActivity() {
    private lateinit var binding: ActivityIncentiveAppsBinding
    private lateinit var adapter: IncentiveAdapter
    /**
     * Bundle key holding deviceConfig as a JSON string, written in onSaveInstanceState and read
     * back in onCreate.
     */
    private val savedJsonKey: String = "saved_json"
    /**
     * Maps config keys to bundled icon URIs. A key not listed here gets an empty iconUrl in
     * initRecyclerView.
     */
    private val appIcons = mutableMapOf(
        "fp" to ResourceUtil.getDrawableUri(R.drawable.icon_fp_incentive),
        "pb" to ResourceUtil.getDrawableUri(R.drawable.icon_pb_incentive),
        "pt" to ResourceUtil.getDrawableUri(R.drawable.icon_pt_incentive),
        "fg" to ResourceUtil.getDrawableUri(R.drawable.icon_fg_incentive),
        "fc" to ResourceUtil.getDrawableUri(R.drawable.icon_fc_incentive)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        binding = ActivityIncentiveAppsBinding.inflate(layoutInflater)
        window.statusBarColor =  ResourceUtil.getColorById(R.color.incentive_app_blue) /*app blue*/
        setContentView(binding.root)
        try {
            // The saved JSON is used only when the helper's device string is empty, so a config
            // still in memory wins. Parse errors are swallowed and fall through to the empty check
            // below.
            val savedJsonString = savedInstanceState?.getString(savedJsonKey, "") ?: ""
            if (savedJsonString.isNotEmpty()) {
                if (IncentiveAppsHelper.getDeviceString().isEmpty()) {
                    IncentiveAppsHelper.deviceConfig = JSONObject(savedJsonString)
                }
            }
        } catch (ignore: Throwable) {
        }
        // 没有配置时回到首页
        if (IncentiveAppsHelper.getDeviceString().isEmpty()) {
            AppUtil.launchMainLauncherActivity(this)
            finish()
            stopOnCreateTrace()
            return
        }

        initView(binding)


        BaseActivityExt.registerLifecycleListener(this, object : AppInfo.AppStateChangeListener {
            override fun onAppForeground() {
                // Clearing first keeps repeated foreground events from stacking several pollers.
                disposables.clear()
                // Emits 600 ticks, the first after 1 s and then one per second, so polling stops
                // after about ten minutes. Ticks come from the io scheduler and are handled on the
                // main thread.
                disposables.add(
                    Observable.intervalRange(0, 600, 1, 1, TimeUnit.SECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The adapter is assigned only after the bitmap load in initView
                            // finishes, so earlier ticks are skipped.
                            if (!this@IncentiveAppsActivity::adapter.isInitialized) {
                                return@subscribe
                            }
                            val list = adapter.data
                            list.forEach {
                                // A code missing from installInfoByCode counts as not installed.
                                // Only changed rows are notified, and tracking fires only on a
                                // not-installed to installed transition.
                                val downloaded = BaseAppInstallHelper.installInfoByCode[it.key]?.invoke() == true
                                if (it.downloaded != downloaded) {
                                    it.downloaded = downloaded
                                    adapter.notifyItemChanged(adapter.getItemPosition(it))
                                    if (downloaded) {
                                        AppInstallTracking.trackingAppInstall(it.key, null, null)
                                    }
                                }
                            }
                            // all() is true for an empty list, so with no configured apps polling
                            // stops on the first tick and the button reads Done.
                            if (adapter.data.all { it.downloaded }) {
                                disposables.clear()
                                updateDoneButton()
                            }
                        }, {}, Functions.EMPTY_ACTION)
                )
            }

            override fun onAppBackground() {
            }
        })
        // Back goes to the main launcher instead of the previous screen.
        onBackPressedDispatcher.addCallback(this) {
            AppUtil.launchMainLauncherActivity(this@IncentiveAppsActivity)
            finish()
        }

        stopOnCreateTrace()
    }

    private fun updateDoneButton() {
        // Shows Done when every item is downloaded (including an empty list), otherwise No thanks.
        val noButtonText = (if (adapter.data.all { it.downloaded }) ResourceUtil.getStringById(R.string.TXT_DONE) else null)
            ?: ResourceUtil.getStringById(R.string.BTN_NO_THANKS)
        binding.noThanks.text = SpannedString(SpannableStringBuilder().apply {
            // The builder is empty, so start is 0 and the underline covers the whole text.
            val start = length
            append(noButtonText)
            setSpan(UnderlineSpan(), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })
    }
    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so onCreate can rebuild the config if the helper's copy is gone when the activity
        // is recreated.
        val jsonArray = IncentiveAppsHelper.deviceConfig
        val jsonArrayString = jsonArray.toString()
        outState.putString(savedJsonKey, jsonArrayString)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        // onResume can run before the coroutine in initView has created the adapter.
        if (this::adapter.isInitialized) {
            updateDoneButton()
        }
        stopOnResumeTrace()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing rather than clearing means later additions are disposed immediately.
        disposables.dispose()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    private fun initView(binding: ActivityIncentiveAppsBinding) {
        binding.noThanks.setOnClickListener {
            AppUtil.launchMainLauncherActivity(this)
            finish()
        }

        val iconUrl = IncentiveAppsHelper.getDeviceString()
        // The coroutine is tied to the activity lifecycle, and the progress bar stays visible only
        // while the bitmap is fetched.
        lifecycleScope.launch {
            binding.progressBar.visibility = View.VISIBLE
            val bitmap = async(Dispatchers.IO) {
                BitmapUtil.getBitmap(iconUrl)
            }.await()
            val backgroundView = binding.background
            binding.progressBar.visibility = View.GONE
            // 设置 RecyclerView 数据
            initRecyclerView(binding)
            updateDoneButton()
            if (bitmap == null) {
                return@launch
            }
            setStatusBarColor(bitmap)
            // Both ratios are height divided by width. For example, a 1000×2000 view gives 2.0 and
            // a 1000×3000 bitmap gives 3.0, so the bitmap is relatively taller, shouldScale is
            // true, and bitmapScaleTimes is 1.5.
            val scale = backgroundView.height.toFloat() / backgroundView.width.toFloat()
            val bitmapScale = bitmap.height.toFloat() / bitmap.width.toFloat()
            val shouldScale = bitmapScale > scale
            val bitmapScaleTimes = if (shouldScale) {
                bitmapScale / scale
            } else {
                0f
            }
            if (shouldScale) {
                scaleImageView(backgroundView, bitmap)
                // 背景图被裁剪时，按缩放比例调整 guideline 的位置
                val guideline = binding.guideline
                val params = guideline.layoutParams as ConstraintLayout.LayoutParams
                val devicePercent = IncentiveAppsHelper.ratioByDevice[DeviceExtUtil.getDevice()] ?: 0.5f
                params.guidePercent =
                    ((1f - IncentiveAppsHelper.offsetByDevice[DeviceExtUtil.getDevice()]!!) * (bitmapScaleTimes - 1f) + 1f) * devicePercent
                guideline.layoutParams = params
            } else {
                // A bitmap no taller than the view's ratio just fills it with centre crop, and the
                // guideline keeps its layout position.
                backgroundView.scaleType = ImageView.ScaleType.CENTER_CROP
                backgroundView.setImageBitmap(bitmap)
            }
        }
    }

    // 按宽度缩放背景图，超出高度的部分按比例向上偏移
    private fun scaleImageView(view: ImageView, bitmap: Bitmap) {
        view.scaleType = ImageView.ScaleType.MATRIX
        // The bitmap is scaled to the view's width. Overflow is the scaled height beyond the view,
        // and the offset shifts that much up: 0 keeps the top and 1 keeps the bottom. For example,
        // a 500×1500 bitmap in a 1000×2000 view gives scale 2, height 3000 and overflow 1000, so
        // offset 0.5 moves it up 500 px.
        val scale = view.width.toFloat() / bitmap.width
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        val overflow = bitmap.height * scale - view.height
        matrix.postTranslate(0f, -(IncentiveAppsHelper.offsetByDevice[DeviceExtUtil.getDevice()]!! * overflow))
        view.imageMatrix = matrix
        view.setImageBitmap(bitmap)
    }

    private fun setStatusBarColor(bitmap: Bitmap) {
        runCatching {
            // The pixel at (20, 20) becomes the status bar color. runCatching absorbs the
            // exception getPixel throws when the bitmap is under 21 px in either dimension.
            window.statusBarColor = bitmap.getPixel(20, 20)
        }
    }

    private fun initRecyclerView(binding: ActivityIncentiveAppsBinding) {
        // Each "url" entry is expected to be an object whose first key is the app code and whose
        // value is the download URL. Non-objects and empty objects yield null, and toMap keeps the
        // last URL for a repeated code.
        val urlMap = IncentiveAppsHelper.deviceConfig
            ?.optJSONArray("url")
            ?.mapNotNull { item ->
                (item as? JSONObject)?.let { itemJson ->
                    itemJson.keys().asSequence().firstOrNull()?.let { key -> key to itemJson.optString(key) }
                }
            }
            ?.toMap()
        
        // A missing config or "url" array leaves the list empty.
        val dataList = urlMap?.map { (key, url) ->
            val installStatus = BaseAppInstallHelper.installInfoByCode[key]
            val downloaded = installStatus?.let { it() } == true
            val iconUrl = appIcons[key] ?: ""
            IncentiveBean(
                key = key,
                iconUrl = iconUrl,
                downloadUrl = url,
                downloaded = downloaded
            )
        }?.toMutableList() ?: mutableListOf()
        adapter = IncentiveAdapter(R.layout.item_app_incentive, dataList)
        binding.recyclerView.adapter = adapter

        // 设置 GridLayout 布局，每个 item 占屏幕的一半（2列）
        val layoutManager = androidx.recyclerview.widget.GridLayoutManager(
            this,
            2
        )
        binding.recyclerView.layoutManager = layoutManager

        // A click opens the download URL and records tracking right away, before any install is
        // detected.
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            val appData = clickedAdapter.getItem(position) as IncentiveBean
            IntentUtils.openUrl(this, appData.downloadUrl)
            AppInstallTracking.trackingAppInstall(appData.key, null, null)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!this::binding.isInitialized) {
            return
        }
        window.statusBarColor =  ResourceUtil.getColorById(R.color.incentive_app_blue) /*app blue*/
        // Posted so initView runs after the next layout pass and reads the new view sizes. It
        // replaces the adapter and reloads the bitmap, and the poller picks up the new adapter
        // through the field.
        binding.root.post {
            initView(binding)
        }
    }
}
