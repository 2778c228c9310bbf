package com.zalrolix.calendar.workflow.pages.home

import com.zalrolix.fpie.R

/**
 * The pictures of the two book types on the select-book screen, by device and orientation. The art isn't in the
 * project: each book type has a plain placeholder, upright and wide (README).
 */
object CALSelectBookTypeResourceManager {

    enum class DeviceType { PAD, S8, Normal }

    enum class BookType { StandardBook, DesignerBook }

    /** The wide picture in landscape, the upright one otherwise; the placeholders are the same on every device type. */
    fun getBookImage(deviceType: DeviceType, bookType: BookType, isLandscape: Boolean): Int {
        return when (bookType) {
            BookType.StandardBook -> if (isLandscape) R.drawable.cal_book_type_standard_land else R.drawable.cal_book_type_standard
            BookType.DesignerBook -> if (isLandscape) R.drawable.cal_book_type_designer_land else R.drawable.cal_book_type_designer
        }
    }
}
