package com.zalrolix.calendar.mode

import com.alnoro.wrenda.commonlibrary.tools.Log

object CALDesignerBookHelper {
    /**
     * Add pages to the [book] to its minimum pages.
     */
    @JvmStatic
    fun addPagesToMinimum(book: CALPhotoBook) {
        // The minimum is 20 pages. Books already at or above it are left unchanged.
        if (book.pageCountForDisplay() >= 20) return

        val minNumPages: Int = 20
        val pagesRequired = minNumPages - book.pageCountForDisplay()
        if (pagesRequired > 0) {
            val helper = book.addPagesHelper
            val helperBook = helper.book
            val pages = helperBook.pages
            val indexResult = helperBook.lastPageIndex(-1)
            // A non-positive insert index is logged and no pages are added.
            if (indexResult <= 0) {
                Log.e("CALBookAddPagesHelper", "addPages--->indexResult <= 0")
                return
            }
            helper.addPages(pagesRequired, indexResult, pages, true)

            helperBook.saveBook()
        }
    }

    /**
     * Get pair page indexes for designer.
     */
    @JvmStatic
    fun getPagePair(index: Int): Pair<Int, Int> {
        if (index < 0) return -1 to -1

        // Odd indexes pair with the next page and even indexes with the previous one. Both 3 and 4
        // give (3, 4), and 0 gives (-1, 0).
        val result = if (index % 2 == 1) {
            index to index + 1
        } else {
            index - 1 to index
        }

        return result
    }

    /**
     * Check if the [page] is paired with its neighbouring page in [pages]
     * (the next one for odd indexes, the previous one for even indexes).
     * Both pages must link to each other.
     */
    @JvmStatic
    fun isPagePaired(page: CALPage?, pages: List<CALPage>): Boolean {
        if (page == null) return false

        // indexOf returns the first equal page, so that position decides the neighbour.
        val pageIndex = pages.indexOf(page)
        if (pageIndex >= 0) {
            // Index 0 maps to -1, so getOrNull yields null and the result is false.
            val pairIndex = if (pageIndex % 2 == 1) pageIndex + 1 else pageIndex - 1

            pages.getOrNull(pairIndex)?.run {
                return if (page.linkedPage == pageId && page.pageId == linkedPage) {
                    true
                } else {
                    false
                }
            }
        }

        return false
    }
}
