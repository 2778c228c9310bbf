package com.zalrolix.gallerylib.bean

/** How the library's photos are filtered by date. */
enum class LIBRARYDATESOURCE {
    None,
    YearOnly,
    YearAndMonth,
    DateRange
}
