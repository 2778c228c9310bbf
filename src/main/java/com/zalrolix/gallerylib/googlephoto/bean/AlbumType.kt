package com.zalrolix.gallerylib.googlephoto.bean

/** What a row of the Google Photos album lists shows: a section title, a list, or one kind of album. */
enum class AlbumType {
    ALBUM_TYPE_ALBUM,
    ALBUM_TYPE_ALBUMS_TITLE,
    ALBUM_TYPE_ALL_PHOTOS,
    ALBUM_TYPE_CATEGORIES,
    ALBUM_TYPE_CATEGORIES_TITLE,
    ALBUM_TYPE_FAVORITES,
    ALBUM_TYPE_LIST,
    ALBUM_TYPE_MONTH,
    ALBUM_TYPE_OTHER,
    ALBUM_TYPE_OTHER_TITLE,
    ALBUM_TYPE_SEARCH_BAR,
    ALBUM_TYPE_SHARED_ALBUM,
    ALBUM_TYPE_SHARED_ALBUMS_TITLE,
    ALBUM_TYPE_YEAR,
    ALBUM_TYPE_YEARS_TITLE
}
