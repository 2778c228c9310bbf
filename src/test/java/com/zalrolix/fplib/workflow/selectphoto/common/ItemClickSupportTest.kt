/*
 * ItemClickSupport.addTo attaches click handling to a RecyclerView and gives back the same
 * instance on a repeat call. A click on a row then reports that row's adapter position to the
 * listener. The test builds a three-row list, lays it out by hand so the rows exist, and clicks
 * the second one.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ItemClickSupportTest {
    @Test
    fun aTapOnAnItemReportsItsPositionToTheListener() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        // A minimal adapter: three TextViews, and binding does nothing.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { text = "photo" }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 3
        }
        val clicked = ArrayList<Int>()
        // setOnItemClickListener returns the support itself, so the chained result is the instance
        // that addTo created.
        val support = ItemClickSupport.addTo(list).setOnItemClickListener { _, position, _ -> clicked.add(position) }
        // A second addTo on the same list finds the existing support instead of making a new one.
        assertSame(support, ItemClickSupport.addTo(list))
        // Without measure and layout the RecyclerView has no child views, and getChildAt(1) would
        // return null. 300x600 leaves room for the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 600)
        // Nothing has scrolled, so child index 1 is adapter position 1.
        list.getChildAt(1).performClick()
        assertEquals(listOf(1), clicked)
    }
}
