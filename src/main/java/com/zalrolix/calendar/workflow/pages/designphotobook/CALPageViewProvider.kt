/*
 * Turns pages of the book held by CALPhotoBookManager into CALPageView instances and titles, and
 * reorders those pages. Every helper reads currentBook again on each call rather than caching it,
 * so results follow whichever book is current. Index lookups go through getPageAt, which delegates
 * to pageForIndex. The view factories log and return null when the page or context is missing.
 * getPageTitle requires instance() to have been called first for any index other than 0. movePage
 * rewrites the book's pages list in place, either keeping designer pairs together or swapping two
 * plain pages, and then refreshes the affected range and saves asynchronously.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook

import android.content.Context
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.CALDesignBaseActivity
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALDesignerBookHelper
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.common.ktRemoveFirst
import com.zalrolix.common.ktRemoveLast
import com.zalrolix.fpie.R
import java.lang.ref.WeakReference
import java.util.Collections

open class CALPageViewProvider {
    companion object {

        private const val TAG = "CALPageViewProvider"

        /**
         * Set lazily by instance(). getPageTitle dereferences it with !! for every index except 0.
         */
        var sharedInstance: CALPageViewProvider? = null

        /**
         * Index 0 is the cover and the last index the back cover. Other indices are months
         * numbered by their index, so index 3 (March) is formatted with 3.
         */
        @JvmStatic fun getPageTitle(index: Int): String? {
            // Index 0 returns before sharedInstance is touched, so the cover title works even when
            // no provider exists.
            val mgr = CALPhotoBookManager.getInstance()
            val photoBook = mgr.currentBook
            if (index == 0) {
                return when {
                    (photoBook != null && photoBook.hasPreviewDesign) -> Localize.getString(R.string.cal_TXT_TITLE_PREIVEWCOVER)
                    else -> Localize.getString(R.string.cal_TXT_TITLE_EDITCOVER)
                }
            }
            // fails when no provider instance has been created yet
            sharedInstance!!
            // The back cover is detected against the display count. With 14 displayed pages, index
            // 13 gets the back cover title.
            if (index == getPageCount() - 1) {
                return Localize.getString(R.string.cal_TXT_TITLE_EDITBACKCOVER)
            }

            val photoBook2 = mgr.currentBook
            sharedInstance!!
            // Only middle indices reach this point. A book with a preview design gets one fixed
            // month title. Otherwise the index itself is the format argument, so index 3 is
            // formatted with 3.
            return when {
                (index == getPageCount() - 1) -> Localize.getString(R.string.cal_TXT_PAGE_BACK)
                (index == 0) -> Localize.getString(R.string.cal_TXT_PAGE_FRONT)
                (photoBook2 != null && photoBook2.hasPreviewDesign) -> Localize.getString(R.string.cal_TXT_TITLE_PREIVEWMONTH)
                else -> String.format(Localize.getString(R.string.cal_TXT_TITLE_EDITMONTH), index)
            }
        }

        /**
         * Uses pageCountForDisplay rather than the stored pages list; returns 0 when no book is
         * open.
         */
        @JvmStatic fun getPageCount(): Int {
            // Counts pages as displayed, which can differ from the stored list size returned by
            // getStoredPageCount.
            val mgr = CALPhotoBookManager.getInstance()
            return when {
                mgr.currentBook != null -> mgr.currentBook!!.pageCountForDisplay()
                else -> return 0
            }
        }

        /**
         * Returns the size of the stored pages list, or 0 when no book is open.
         */
        @JvmStatic fun getStoredPageCount(): Int {
            val mgr = CALPhotoBookManager.getInstance()
            return when {
                (mgr.currentBook != null) -> mgr.currentBook!!.pages.count()
                else -> return 0
            }
        }

        /**
         * Builds a preview view through createPreviewView. The same "page==null" log line is
         * written when only the context is null.
         */
        @JvmStatic fun createPageView(context: Context?, index: Int, width: Int, height: Int): CALPageView? {
            val page = getPageAt(index)
            if (page != null && context != null) {
                return page.createPreviewView(context, width, height, null)
            } else {
                Log.e(TAG, "getViewByIndex--->page==null!")
                return null
            }
        }


        /**
         * Unlike createPageView, this calls the page's createPageView, passing -1 as the float
         * argument along with the listener and flag.
         */
        @JvmStatic fun createPageViewWithFlag(context: Context?, index: Int,
                                   width: Int, height: Int, listener: CALPageView.PageLoadingListener?, flag: CALPageView.WDPageViewFlag):
                CALPageView? {
            val page = getPageAt(index)
            if (page != null && context != null) {
                return page.createPageView(context, width, height, (-1).toFloat(), listener, flag)
            } else {
                Log.e(TAG, "getViewByIndex--->page==null!")
                return null
            }
        }

        /**
         * Creates the view class matching the page type and binds data itself instead of asking
         * the page to build the view. The second-to-last bind argument is fixed to true, and
         * scalable is passed through.
         */
        @JvmStatic fun createTrackedPageView(
                context: Context?, index: Int,
                width: Int,
                height: Int,
                listener: CALPageView.PageLoadingListener?,
                scalable: Boolean): CALPageView? {
            val page = getPageAt(index)
            return if (page != null && context != null) {
                val pv = CALPageView.allocPageViewByPageType(context, page.pageType)
                // A page without its own photoBook is bound against the manager's current book.
                pv.bindPageData(page.photoBook
                        ?: CALPhotoBookManager.getInstance().currentBook, page, width, height, listener, true, scalable)

                // The page keeps only a weak reference to its view, so the page can reach the view
                // without keeping it alive.
                page.pageViewRef = WeakReference<CALPageView>(pv)
                pv
            } else {
                Log.e(TAG, "getViewByIndex--->page==null!")
                null
            }
        }

        /**
         * Takes the page directly, so no index lookup happens here. The index is forwarded to the
         * page's createPageView.
         */
        @JvmStatic fun createPageViewForPage(context: Context?,
                                  page: CALPage?,
                                  index: Int,
                                  width: Int,
                                  listener: CALPageView.PageLoadingListener?,
                                  flag: CALPageView.WDPageViewFlag): CALPageView? {
            return when {
                (page != null && context != null) -> {
                    page.createPageView(context, index, width, (-1).toFloat(), listener, flag)
                }
                else -> {
                    Log.e(TAG, "getViewByIndex--->page==null!")
                    return null
                }
            }
        }

        /**
         *           get page in book at specified position.
         *
         *           @param position the position of page
         */
        @JvmStatic fun getPageAt(position: Int): CALPage? {
            // With no open book this returns null. Otherwise pageForIndex decides what an
            // out-of-range position yields.
            val photoBook = CALPhotoBookManager.getInstance().currentBook
            if (photoBook == null) {
                Log.e(TAG, "validatePage--->photoBook==null!")
                return null
            }
            return photoBook.pageForIndex(position)
        }

        /**
         * Mirrors createTrackedPageView without a context check, because the activity is non-null.
         * It passes 200 as the first size argument and width as the second, with no listener and
         * scalable false.
         */
        @JvmStatic fun createPageViewForActivity(activity: CALDesignBaseActivity, index: Int, width: Int): CALPageView? {
            val page = getPageAt(index)
            return when {
                page != null -> {
                    val pv = CALPageView.allocPageViewByPageType(activity, page.pageType)
                    pv.bindPageData(page.photoBook
                            ?: CALPhotoBookManager.getInstance().currentBook, page, 200, width, null, true, false)

                    page.pageViewRef = WeakReference<CALPageView>(pv)
                    pv
                }
                else -> {
                    Log.e(TAG, "getViewByIndex--->page==null!")
                    null
                }
            }
        }

        /**
         * Creates the provider on the first call and returns the same instance afterwards.
         */
        @JvmStatic
        fun instance(): CALPageViewProvider? {
            if (sharedInstance == null) {
                sharedInstance = CALPageViewProvider()
            }
            return sharedInstance
        }

        /**
         * Moves a page from fromIndex to toIndex. A designer calendar keeps paired pages adjacent
         * and shifts the pages in between. A normal book only swaps the two pages.
         */
        @JvmStatic fun movePage(fromIndex: Int, toIndex: Int) {
            // Gives the partner index of a spread: odd indices pair with the next index and even
            // indices with the previous one. For example 3 gives 4, 4 gives 3, 0 gives -1, and any
            // negative index gives -1.
            fun getDesignerBookIndex(index: Int) = when {
                index < 0 -> -1
                index % 2 == 1 -> index + 1
                else -> index - 1
            }

            // designer book
            if (CALPhotoBookManager.getInstance().currentBook!!.isDesignerCalendar) {
                // The !! on currentBook above throws when no book is open, so callers must ensure
                // a book exists.
                val photoBook = CALPhotoBookManager.getInstance().currentBook!!
                val pages = photoBook.pages
                val fromStartPage = photoBook.pageForIndex(fromIndex)
                // Both endpoints must be page-type pages. Otherwise the method returns before
                // anything changes or is saved.
                if (fromStartPage == null || !fromStartPage.isPageType) return
                val toStartPage = photoBook.pageForIndex(toIndex)
                if (toStartPage == null || !toStartPage.isPageType) return

                val fromStartIsPaired = CALDesignerBookHelper.isPagePaired(fromStartPage, pages)
                val toStartIsPaired = CALDesignerBookHelper.isPagePaired(toStartPage, pages)
                // a paired page needs a page partner at the target position
                if (fromStartIsPaired && !toStartIsPaired) {
                    // A paired source needs the target's partner slot to hold a page too. For
                    // example, toIndex 5 checks index 6.
                    val toStartPage2 = photoBook.pageForIndex(getDesignerBookIndex(toIndex))
                    if (toStartPage2 == null || !toStartPage2.isPageType) return
                }

                // designer book movePage
                val newPages = pages.toMutableList()

                // All moves build newPages from the unchanged pages list, so reads of pages still
                // see the old order. Pairing is rechecked by raw list index, and getOrNull passes
                // null for out-of-range indices.
                val fromIsPair = CALDesignerBookHelper.isPagePaired(pages.getOrNull(fromIndex), pages)
                val toIsPair = CALDesignerBookHelper.isPagePaired(pages.getOrNull(toIndex), pages)
                // The source pair is lifted out whole. removeAt is called twice at the same index
                // because the first removal shifts the partner into that slot. Both pages are then
                // inserted at the start of the target pair.
                if (fromIsPair) {
                    val fromPair = CALDesignerBookHelper.getPagePair(fromIndex)
                    val tmpPages = arrayOfNulls<CALPage>(2)
                    tmpPages[0] = newPages.removeAt(fromPair.first)
                    tmpPages[1] = newPages.removeAt(fromPair.first)
                    val toPair = CALDesignerBookHelper.getPagePair(toIndex)
                    newPages.addAll(toPair.first, tmpPages.filterNotNull())
                } else if (toIsPair) {
                    // A single source page moving forward onto a pair. Every page from the source
                    // pair's start to the target pair's end is collected, then the slots are
                    // refilled in order.
                    if (fromIndex < toIndex) {
                        val movingPages2 = mutableListOf<CALPage>()
                        val fromPairIdx1 = CALDesignerBookHelper.getPagePair(fromIndex).first
                        val toPair = CALDesignerBookHelper.getPagePair(toIndex)
                        val toPairIdx1 = toPair.first
                        val toPairIdx2 = toPair.second
                        // The window runs from the source pair's first index to the target pair's
                        // second index inclusive, in ascending order.
                        for (idx in fromPairIdx1..toPairIdx2) {
                            movingPages2.add(pages[idx])
                        }
                        val fromPage = pages[fromIndex]
                        // The moved page takes the target pair's first slot. The last remaining
                        // unpaired page in the window fills the second slot. last throws
                        // NoSuchElementException if every remaining page is paired.
                        newPages[toPairIdx1] = fromPage
                        movingPages2.remove(fromPage)
                        val toPair2 = movingPages2.last {
                            !(CALDesignerBookHelper.isPagePaired(it, pages))
                        }
                        newPages[toPairIdx2] = toPair2
                        movingPages2.remove(toPair2)


                        // Refills the slots before the target pair two at a time. A paired page
                        // takes the next two pages in order. An unpaired page is matched with the
                        // next unpaired page, so paired pages are never split.
                        for (i in fromPairIdx1..toPairIdx1 - 1 step 2) {
                            val firstIsPair = CALDesignerBookHelper.isPagePaired(movingPages2.first(), pages)
                            if (firstIsPair) {
                                newPages[i] = movingPages2.ktRemoveFirst()
                                newPages[i + 1] = movingPages2.ktRemoveFirst()
                            } else {
                                newPages[i] = movingPages2.ktRemoveFirst()
                                val cmpPage = movingPages2.first {
                                    !CALDesignerBookHelper.isPagePaired(it, pages)
                                }
                                newPages[i + 1] = cmpPage
                                movingPages2.remove(cmpPage)
                            }
                        }
                    } else {
                        // The backward mirror of the branch above. The window is collected from
                        // the source pair's end down to the target pair's start, so the list's
                        // tail holds the lowest indices.
                        val movingPages2 = mutableListOf<CALPage>()
                        val fromPairIdx2 = CALDesignerBookHelper.getPagePair(fromIndex).second
                        val toPair = CALDesignerBookHelper.getPagePair(toIndex)
                        val toPairIdx1: Int = toPair.first
                        val toPairIdx2: Int = toPair.second
                        // Because this list is descending, ktRemoveLast in the refill loop yields
                        // pages in ascending original order.
                        for (idx in fromPairIdx2 downTo toPairIdx1) {
                            movingPages2.add(pages[idx])
                        }

                        val fromPage = pages[fromIndex]
                        newPages[toPairIdx1] = fromPage
                        movingPages2.remove(fromPage)
                        val toPair2 = movingPages2.last {
                            !CALDesignerBookHelper.isPagePaired(it, pages)
                        }
                        newPages[toPairIdx2] = toPair2
                        movingPages2.remove(toPair2)

                        // Refills the slots after the target pair, stepping by 2 from toPairIdx2 +
                        // 1 up to fromPairIdx2. Paired pages stay together, and an unpaired page
                        // is matched with the nearest remaining unpaired page from the tail.
                        for (i in (toPairIdx2 + 1..fromPairIdx2 step 2)) {
                            val idx1 = movingPages2.last()
                            val idx1Pair = CALDesignerBookHelper.isPagePaired(idx1, pages)
                            if (idx1Pair) {
                                newPages[i] = movingPages2.ktRemoveLast()
                                newPages[i + 1] = movingPages2.ktRemoveLast()
                            } else {
                                newPages[i] = movingPages2.ktRemoveLast()
                                val cmpPage = movingPages2.last {
                                    !CALDesignerBookHelper.isPagePaired(it, pages)
                                }

                                newPages[i + 1] = cmpPage
                                movingPages2.remove(cmpPage)
                            }
                        }
                    }

                } else {
                    // Neither end is paired. The unpaired indices in the range are collected, and
                    // each adjacent pair of them is swapped in turn, so the source page bubbles to
                    // toIndex while paired pages stay fixed. Moving 2 to 5 with 4 paired gives
                    // indices [2,3,5]: swapping 2,3 and then 3,5 puts page 2 at 5, page 3 at 2 and
                    // page 5 at 3.
                    if (fromIndex < toIndex) {
                        val tmpList = mutableListOf<Int>()
                        for (aIndex in (fromIndex..toIndex)) {
                            if (!CALDesignerBookHelper.isPagePaired(pages[aIndex], pages)) tmpList.add(aIndex)
                        }
                        tmpList.zipWithNext { a, b -> Collections.swap(newPages, a, b) }
                    } else {
                        // The indices descend here, so the same adjacent swaps bubble the source
                        // page down to toIndex.
                        val tmpList = mutableListOf<Int>()
                        for (aIndex in (fromIndex downTo toIndex)) {
                            if (!CALDesignerBookHelper.isPagePaired(pages[aIndex], pages)) tmpList.add(aIndex)
                        }
                        tmpList.zipWithNext { a, b -> Collections.swap(newPages, a, b) }
                    }
                }
                // The list object is mutated in place rather than replaced, so anything holding
                // photoBook.pages sees the new order.
                pages.clear()
                pages.addAll(newPages.toList())
                photoBook.refreshPagesInRange(fromIndex, toIndex)
                photoBook.saveBookAsync()
            } else { // normal book
                // Normal book: only a direct swap of two pages of type Page is allowed.
                val photoBook = CALPhotoBookManager.getInstance().currentBook!!
                val pages = photoBook.pages
                val fromPage = photoBook.pageForIndex(fromIndex)
                if (fromPage != null) {
                    try {
                        // The target is read by raw list index while the source came from
                        // pageForIndex. A bad toIndex throws here and is caught below.
                        val toPage = pages[toIndex]
                        // check page type
                        val fromPageType = fromPage.pageType
                        val toPageType = toPage.pageType
                        // Any cover or non-Page type on either side aborts the move. A tracker
                        // event with value 1 records the book id and install id, and nothing is
                        // saved.
                        if (fromPageType != toPageType ||
                                fromPageType != CALPage.PageType.Page ||
                                toPageType != CALPage.PageType.Page) {
                            val app = AppInfo.getApplication()
                            val category = "Cover_Page mess"
                            val action = "WDPhotoBook-movePage"
                            val label = "book=" + photoBook.bookId + ", " + CALPreference.getInstallID()
                            CALTrackerHelper.sendEvent(app, category, action, label, 1.toLong())
                            return
                        }
                        // Swaps exactly two entries, so pages in between do not move. For example,
                        // 2↔5 leaves 3 and 4 in place.
                        Collections.swap(pages, fromIndex, toIndex)
                        photoBook.refreshPagesInRange(fromIndex, toIndex)
                        photoBook.saveBookAsync()
                    } catch (e: IndexOutOfBoundsException) {
                        // The exception is logged and swallowed, so the caller gets no signal that
                        // the move failed.
                        LoggerUtil.logException("exception:", e)

                    }
                }
            }
        }

    }
}
