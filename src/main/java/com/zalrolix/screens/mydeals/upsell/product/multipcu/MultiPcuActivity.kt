/*
 * Shows the cached items as snapping cards that can be swiped up, and removes a card once its app
 * is found installed. onCreate reads the list through MultiPCUHelper, refilling the cache from
 * saved state when it is empty, and finishes when there is nothing to show. Each time the app
 * comes to the foreground, a delayed start launches a polling stream whose ticks check install
 * state through BaseAppInstallHelper. A removal rewrites the cached JSON through persistPcuList,
 * which finishes the screen once the list is empty, and the cache is saved with the instance state
 * so a recreated activity shows the same remaining cards.
 */
package com.zalrolix.screens.mydeals.upsell.product.multipcu

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.animation.SlideInBottomAnimation
import com.alnoro.wrenda.commonlibrary.base.BaseActivityExt
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.deeplink.getAppScheme
import com.zalrolix.deeplink.isAppScheme
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.fpie.R
import com.zalrolix.helper.BaseAppInstallHelper
import com.zalrolix.mydeaslib.databinding.ActivityMultiPcuBinding
import com.zalrolix.screens.mydeals.upsell.AppInstallTracking
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.LambdaDispatcher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MultiPcuActivity : MDBasePCUActivity() {

    lateinit var binding: ActivityMultiPcuBinding

    lateinit var adapter: MultiPcuAdapter

    var needsScrollRestore = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val compositeDisposable = CompositeDisposable()
    private val savedStateKey = "savedKey"

    override fun shouldShowDialog(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        binding = ActivityMultiPcuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            // A new process starts with an empty cache, so the saved JSON refills it; a value
            // already in memory wins over the saved one.
            val saved = savedInstanceState?.getString(savedStateKey)
            if (!saved.isNullOrEmpty() && MultiPCUHelper.cachedPcuJson.isNullOrEmpty()) {
                MultiPCUHelper.cachedPcuJson = saved
            }
        } catch (e: Throwable) { }

        val recyclerView = binding.recyclerView
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerView)

        val data = MultiPCUHelper.getMultiPCUData()
        // With no items there is nothing to show, so the screen closes and the cache is cleared.
        if (!data.isNullOrEmpty()) {
            adapter = MultiPcuAdapter(lifecycleScope, data.toMutableList())

            adapter.draggableModule.apply {
                isSwipeEnabled = true
                isDragOnLongPressEnabled = false
                // A card counts as swiped once it has moved a tenth of its size, and only an
                // upward swipe is allowed.
                itemTouchHelperCallback.setSwipeThreshold(0.1f)
                itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.UP)
                setOnItemSwipeListener(object: OnItemSwipeAdapter() { })
            }
            adapter.addChildClickViewIds(R.id.cta, R.id.btn_no_thanks)
            adapter.setOnItemChildClickListener(SwitchingCallback(this, 24))


            adapter.animationEnable = true
            adapter.adapterAnimation = SlideInBottomAnimation()

            recyclerView.adapter = adapter
        } else {
            finish()
            MultiPCUHelper.cachedPcuJson = null
        }

        BaseActivityExt.registerLifecycleListener(this, object: AppInfo.AppStateChangeListener {
            override fun onAppForeground() {
                // Polling starts one second after the app returns to the foreground; onDestroy
                // removes a start that is still pending.
                mainHandler.postDelayed(
                    { onForeground() },
                    1000
                )
            }

            override fun onAppBackground() {

            }
        })

        onBackPressedDispatcher.addCallback(this) { LambdaDispatcher(17).invoke(this) }

        TrackRepository.trackEventWithCallback("multi_app_pcu_view", null)

        stopOnCreateTrace()
    }

    // Checks every 2 seconds whether an app from the list has been installed.
    fun onForeground() {
        // Clearing first stops an earlier poller, so repeated foreground events never run two at
        // once.
        compositeDisposable.clear()
        // With 600 ticks two seconds apart, starting at once, polling stops after about twenty
        // minutes unless restarted.
        compositeDisposable.add(
            Observable.intervalRange(0L, 600L, 0L, 2L, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OnForegroundConsumer(this), ErrorConsumer)
        )
    }

    private object ErrorConsumer: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {

        }
    }

    private class OnForegroundConsumer(private val activity: MultiPcuActivity ): Consumer<Long> {
        override fun accept(t: Long) {
            // Each tick removes at most one installed app and then stops, since the loop would
            // otherwise keep iterating a list it has just changed; a second installed app is
            // removed on the next tick, two seconds later.
            val list = activity.adapter.data
            for(item in list) {
                if(item.install_url.isAppScheme()) {
                    val target = item.install_url.getAppScheme()
                    val range = BaseAppInstallHelper.installInfoByScheme[target]
                    if (range?.invoke() == true) {
                        // Equality of the data class finds the first equal item, and -1 means it
                        // is already gone.
                        val index = activity.adapter.data.indexOf(item)
                        if (index != -1) {
                            activity.adapter.removeAt(index)
                        }
                        AppInstallTracking.trackingAppInstall(target?.name?.lowercase() ?: "", null)
                        activity.persistPcuList()
                        break
                    }
                }
            }
        }
    }

    /**
     * Writes the remaining cards back to the cache so a restart or recreation shows only those;
     * when none remain, the screen closes and the cache is cleared.
     */
    fun persistPcuList() {
        val list = adapter.data
        MultiPCUHelper.cachedPcuJson = GSONUtil.getGsonInstance().toJson(list)
        if (adapter.itemCount <= 0) {
            finish()
            MultiPCUHelper.cachedPcuJson = null
        }
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()

        // Scrolls to the card after the last fully visible one: if card 2 is the last fully
        // visible, it scrolls to 3 when at least 4 cards exist; with none fully visible the
        // position is -1, so it scrolls to 0.
        if (needsScrollRestore) {
            needsScrollRestore = false
            val recyclerView = binding.recyclerView
            when(val lm = recyclerView.layoutManager) {
                is LinearLayoutManager -> {
                    var lastPos = lm.findLastCompletelyVisibleItemPosition()
                    lastPos += 1
                    if(lastPos < adapter.itemCount) {
                        recyclerView.scrollToPosition(lastPos)
                    }
                }
            }
        }

        stopOnResumeTrace()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current cache, which may be null, so onCreate can restore it after process
        // death.
        outState.putString(savedStateKey, MultiPCUHelper.cachedPcuJson)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onDestroy() {
        // Removing pending starts and disposing the poller stops any tick from touching the
        // adapter after the activity is gone.
        mainHandler.removeCallbacksAndMessages(null)
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
