/*
 * Fills calendar book pages from the book's photo items and theme. Photo items are taken in order
 * from one shared queue. Existing normal and cover pages get captions and photos first, then new
 * pages are appended while items remain and the page limit allows. Finally the book is refreshed
 * and its incomplete photos are uploaded. Page list items cycle through the theme's common pages
 * using counters kept on the book.
 */
package com.zalrolix.calendar.mode

import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.PageListItem
import com.zalrolix.calendar.utilities.networking.CALImageUploadHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import java.util.LinkedList

object CALBookHelper {
    @JvmStatic
    fun fillCaptions(page: CALPage) {
        // Each caption slot of the current layout gets a caption with that slot's label and
        // default text; a null slot list adds nothing.
        page.getTemplate().getCaptionSlots(page.layoutMode)?.forEach { slot ->
            val newCaption = CALCaption(page, slot).apply {
                this.slot = slot.label
                text = page.getSlotDefaultText(slot)
            }
            page.addCaption(newCaption)
            page.refreshCaptionColors()
        }
    }

    @JvmStatic
    fun fillPhotos(list: LinkedList<CALPhotoItem>, page: CALPage) {
        val slots = page.getTemplate().getPhotoSlots(page.layoutMode)
        if (slots.isNullOrEmpty()) return

        for (index in slots.indices) {
            val slot = slots[index]
            if (list.size == 0) {
                break
            }
            // pop removes the head, so the caller's list shrinks and the next page continues with
            // the following items.
            val item = list.pop()
            fillPhoto(page, slot, item)
        }
    }

    @JvmStatic
    fun fillPhoto(page: CALPage, photoSlot: CALPhotoSlot, item: CALPhotoItem) {
        val photo = CALPhoto().apply {
            this.page = page
            this.slotName = photoSlot.label
            this.photoId = item.itemId
            useFaceInfo = true
        }
        page.addPhotoToPage(photo)
        // Edit info is set up after the photo is on the page, using the item's stored width and
        // height.
        page.initPhotoEditInfoSimple(
            photo.slotName,
            photo,
            PhotoEditHelperBase.BitmapObject(item.itemId, item.imageWidth, item.imageHeight)
        )
    }

    @JvmStatic
    fun fillBookPages(book: CALPhotoBook) {
        // Fill the photo slots of present pages
        val photoItems = LinkedList(book.getAllPhotoItems())

        book.pages.forEach { page ->
            if (page.isNormalPage() || page.isCoverPage()) {
                fillCaptions(page)
            }
            if (photoItems.isNotEmpty() && (page.isNormalPage() || page.isCoverPage())) {
                fillPhotos(photoItems, page)
            }
        }

        val newPages = ArrayList<CALPage>()

        val maxPhotoCount = CALDeveloperPreferences.pageMaxNum(book.isSquareBook())

        // Appends pages at the end until the items run out or the display count reaches the limit.
        // A page without photo slots takes no items, but each append still raises the count, so
        // the loop ends.
        while (photoItems.size > 0 && book.pageCountForDisplay() < maxPhotoCount) {
            val newPage: CALPage = book.addPageAt(-1)
            newPages.add(newPage)
            fillPhotos(photoItems, newPage)
        }

        val lastNormalPage: CALPage = book.pages[book.pages.indexOfLast { it.isNormalPage() }]
        newPages.add(lastNormalPage)

        book.refreshPages()

        // Upload photos
        CALImageUploadHelper.uploadBookUnCompletedPhoto(book)
    }

    @JvmStatic
    fun buildPageListItem(book: CALPhotoBook, isImagePage: Boolean): PageListItem {
        var pageId: String? = null
        book.themeItem?.let { themeInfo ->
            val commonPages = themeInfo.commonPageList
            val listSize = commonPages.size
            if (listSize != 0) {
                // Round-robin: with 3 common pages and a counter of 4, index 1 is used and the
                // counter becomes 5.
                val pageIndex = book.commonPageCounter % listSize
                val page = (commonPages[pageIndex])
                book.commonPageCounter++
                pageId = page.templateId
            }
        }
        var backgroundId: String? = null
        book.themeItem?.let { themeInfo ->
            val backgrounds = themeInfo.commonPageList
            val listSize = backgrounds.size
            if (listSize != 0) {
                // Image pages get no background id and leave backgroundCounter unchanged.
                if (!isImagePage) {
                    val backgroundIndex = book.backgroundCounter % listSize
                    val background = backgrounds[backgroundIndex]
                    book.backgroundCounter++
                    backgroundId = background.backgroundId
                }
            }
        }
        // pageId is set only when themeItem exists and its common page list is not empty;
        // otherwise the !! throws.
        return PageListItem(
            id = pageId!!, type = "page",
            linkedPage = null, sortOrder = 0, defaultBgColor = backgroundId
        )
    }
}
