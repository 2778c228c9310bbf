/*
 * Drives the shared SweepstakesDataHelper object with invite JSON and counts the values its
 * sweepstakesLiveData delivers to one observer. The helper outlives each test, so start applies
 * null first, which puts every test in the state that null leaves. It then attaches the observer
 * and zeroes the counter; stop detaches the observer again. The tests check the parsed fields,
 * which changes post again, what isSameSweepstakesData treats as new, and what a flag other than 1
 * clears.
 */
package com.zalrolix.screens.sweepstakes

import androidx.lifecycle.Observer
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStake
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The sweepstakes entry on home and order confirm: when the invite data turns it on, and when new data counts as new. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SweepstakesDataHelperTest {

    private var posts = 0
    /**
     * Counts each delivery whatever its value; the tests check only the number of posts.
     */
    private val observer = Observer<SweepStake> { posts++ }

    // The banner stays empty: a banner URL would start an image download.
    private fun invite(entries: String = "3", colour: String = "#fff", extra: String = "") = JSONObject("""{
        "has_sweepstakes_invite": 1, "sw_invite_code": "AB12", "sweepstakes_info_po": "po.html",
        "sweepstakes_info_coordinate": {"btn_left": 0.25, "btn_top": 0.5, "btn_width": 0.5, "btn_height": 0.1},
        "sweepstakes_entries": {"entries": "$entries", "entries_text_color": "$colour"} $extra}""")

    @Before
    fun start() {
        SweepstakesDataHelper.applySweepstakesData(null)
        SweepstakesDataHelper.sweepstakesLiveData.observeForever(observer)
        // observeForever hands the observer any value the LiveData already holds, so the counter
        // is cleared after attaching, not before.
        posts = 0
    }

    /**
     * Without removal, each test's observer would stay on the shared LiveData after its test ends.
     */
    @After
    fun stop() = SweepstakesDataHelper.sweepstakesLiveData.removeObserver(observer)

    @Test
    fun enabledDataIsAppliedOnceAndRepeatsAreNotPostedAgain() {
        SweepstakesDataHelper.applySweepstakesData(invite())
        assertEquals(1, posts)
        assertEquals("AB12", SweepstakesDataHelper.inviteCode)
        assertEquals("po.html", SweepstakesDataHelper.sweepStake.sweepstakesInfoPo)
        assertEquals(0.5f, SweepstakesDataHelper.sweepStake.sweepstakesInfoCoordinate.btnWidth, 0f)
        // The JSON sets only the entries text and its colour, and the other three fields come out
        // as empty strings.
        assertEquals(SweepstakesEntries("3", "", "", "", "#fff"), SweepstakesDataHelper.sweepstakesEntries)

        // Only the entries text is news; a colour change alone is not.
        SweepstakesDataHelper.applySweepstakesData(invite(colour = "#000"))
        assertEquals(1, posts)
        SweepstakesDataHelper.applySweepstakesData(invite(entries = "4"))
        assertEquals(2, posts)
        assertEquals("4", SweepstakesDataHelper.sweepstakesEntries?.entries)
    }

    @Test
    fun aChangedCoordinateOrMissingEntriesIsNewData() {
        val applied = invite()
        SweepstakesDataHelper.applySweepstakesData(applied)
        // isSameSweepstakesData compares against the last applied data by content, so a separately
        // built but equal invite counts as the same.
        assertTrue(SweepstakesDataHelper.isSameSweepstakesData(invite()))
        assertFalse(SweepstakesDataHelper.isSameSweepstakesData(invite().apply {
            // This check sees more than the entries text that posting looks at: moving btn_top
            // from 0.5 to 0.6 already makes the data new.
            getJSONObject("sweepstakes_info_coordinate").put("btn_top", 0.6) }))
        assertFalse(SweepstakesDataHelper.isSameSweepstakesData(invite().apply { remove("sweepstakes_entries") }))
        // This invite is only compared and never applied, so its banner URL starts no download.
        assertFalse(SweepstakesDataHelper.isSameSweepstakesData(invite(extra = """, "sweepstakes_order_confirm_banner": "c.png" """)))
    }

    @Test
    fun withoutTheFlagSetToOneEverythingIsHiddenAndTheNextDataIsNew() {
        SweepstakesDataHelper.applySweepstakesData(invite())
        // It is set by hand so that the next apply can be seen to clear it.
        SweepstakesDataHelper.sweepStake.setShowSweepstakes(true)
        SweepstakesDataHelper.applySweepstakesData(invite().put("has_sweepstakes_invite", 2))
        assertFalse(SweepstakesDataHelper.isShowSweepstakes())
        assertNull(SweepstakesDataHelper.sweepstakesEntries)
        assertFalse(SweepstakesDataHelper.isSameSweepstakesData(invite()))
        // There are two posts: one for the enabled data and one for the hidden state.
        assertEquals(2, posts)
    }
}
