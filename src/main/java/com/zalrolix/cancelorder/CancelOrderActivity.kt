/*
 * Lists an order's items for cancellation behind a select-all toggle, where the header, the rows
 * and the title all follow setSelectAll and the next button hands off to CancelOrderHelper. The
 * activity builds its rows from CancelOrderHelper's shared state in onCreate and clears orderJson
 * and cancelItems in onDestroy.
 */
package com.zalrolix.cancelorder

import android.os.Bundle
import android.view.MenuItem

import androidx.lifecycle.lifecycleScope

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.mydeaslib.databinding.ActivityCanceOrderBinding
import com.zalrolix.screens.MDActivity
import com.zalrolix.utils.toVisibility

class CancelOrderActivity : MDActivity() {

    lateinit var binding: ActivityCanceOrderBinding
    lateinit var adapter: CancelOrderAdapter

    var allSelected = true

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        // A saved initial locale key, when present, replaces the current key before any title text
        // is looked up.
        CancelOrderTranslateHelp.initialLocaleKey?.let {
            CancelOrderTranslateHelp.localeKey = it
        }

        binding = ActivityCanceOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            title = R.string.select_items.resToString()
        }

        val vb = binding
        // Runs before the adapter exists, so only the header and title change here; the
        // isInitialized check in setSelectAll skips the list.
        setSelectAll(true)
        vb.tvCancelOrder.setOnClickListener { setSelectAll(!vb.cancelAllStatus.isSelected) }
        vb.cancelAllStatus.setOnClickListener { setSelectAll(!vb.cancelAllStatus.isSelected) }

        val cancelItems = CancelOrderHelper.buildCancelItems()
        // When buildCancelItems returns null no adapter is created, and later select-all changes
        // only affect the header.
        cancelItems?.let {
            adapter = CancelOrderAdapter(lifecycleScope, it)
            binding.recyclerview.adapter = adapter
            binding.recyclerview.itemAnimator = null
            // The adapter can report a select-all state back, which runs the same path as tapping
            // the header.
            adapter.onSelectAllChanged = { selectAll -> setSelectAll(selectAll) }
        }

        binding.btnNext.setOnClickListener {
            CancelOrderHelper.getCancelMode(this@CancelOrderActivity)
        }

        stopOnCreateTrace()
    }

    override fun onDestroy() {
        super.onDestroy()
        CancelOrderHelper.orderJson = ""
        CancelOrderHelper.cancelItems = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            super.onBackPressedV2()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    fun setSelectAll(selectAll: Boolean) {
        allSelected = selectAll
        with(binding) {
            cancelAllStatus.isSelected = selectAll
            updateTitle(selectAll)
            recyclerviewMask.setVisibility(selectAll.toVisibility(true))
            if (this@CancelOrderActivity::adapter.isInitialized) {
                // Every row's checked flag is overwritten, so any earlier per-row choice is lost
                // when the toggle is used.
                adapter.data.forEach { it.checked = selectAll }
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun updateTitle(selectAll: Boolean) {
        val partialUse = !selectAll
        binding.tvCancelOrder.setText(
            CancelOrderTranslateHelp.getTextForKey(if (partialUse) "cancel_page_title_partial" else "cancel_page_title")
                ?: R.string.cancel_order.resToString()
        )
    }
}
