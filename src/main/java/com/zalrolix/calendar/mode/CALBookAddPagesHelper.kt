/*
 * Inserts new blank pages into a page list for one book and returns the pages it created. Designer
 * and precurated calendars get a special placement when the insertion fills the book exactly to
 * its size limit with an odd count. Other books are refreshed afterwards.
 */
package com.zalrolix.calendar.mode

import com.zalrolix.calendar.info.CALDeveloperPreferences

open class CALBookAddPagesHelper(@JvmField val book: CALPhotoBook) {

    enum class EMode {
        BEGIN,
        END,
        AFTER
    }

    fun addPages(
        num: Int,
        index: Int,
        items: ArrayList<CALPage>,
        shouldUpdatePageLabels: Boolean
    ): ArrayList<CALPage> {
        val addedPages = ArrayList<CALPage>()

        val isPairedPageBook = book.isDesignerCalendar || book.isPrecuratedCalendar
        var alreadyAdded = false
        if (isPairedPageBook) {
            val allPaired = ArrayList<CALPage>()

            // Pages before index are skipped, so only pages at or after it are checked for
            // pairing.
            book.pages.forEachIndexed { idx, page ->
                if (idx < index) {
                    return@forEachIndexed
                } else {
                    if (CALDesignerBookHelper.isPagePaired(page, book.pages)) {
                        allPaired.add(page)
                    }
                }
            }

            if (allPaired.isNotEmpty()) {
                val newCount = book.pageCountForDisplay() + num
                val maxPageNum = CALDeveloperPreferences.pageMaxNum(book.isSquareBook())
                // Odd insert that reaches the limit: with num = 3 and a 20-item list, two pages go
                // in at index (22 items), then one more goes in at 22 - 3 = 19.
                if (newCount == maxPageNum && num % 2 == 1) {
                    for (i in 0 until num - 1) {
                        addedPages.add(book.createPage(CALPage.PageType.Page, index, true, shouldUpdatePageLabels))
                    }
                    items.addAll(index, addedPages)

                    val indexResult = items.size - 3
                    val newPage =
                        book.createPage(CALPage.PageType.Page, indexResult, true, shouldUpdatePageLabels)
                    items.add(indexResult, newPage)
                    addedPages.add(newPage)
                    alreadyAdded = true
                }
            }
        }

        // Default path, also taken by paired books outside that case: all num pages are created
        // for the same index and inserted there as one block.
        if (!alreadyAdded) {
            for (i in 0 until num) {
                addedPages.add(book.createPage(CALPage.PageType.Page, index, true, shouldUpdatePageLabels))
            }
            items.addAll(index, addedPages)
        }

        if (!book.isDesignerCalendar && !book.isPrecuratedCalendar) {
            book.refreshPages()
        }
        // Caption colors are refreshed after insertion on both paths, so every returned page
        // matches its background.
        addedPages.forEach {
            it.refreshCaptionColors()
        }

        return addedPages
    }
}
