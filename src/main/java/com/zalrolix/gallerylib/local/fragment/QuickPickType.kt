package com.zalrolix.gallerylib.local.fragment

/** What a quick-pick chip selects: a month, a year or a custom range. */
internal enum class QuickPickType { MONTH, YEAR, CUSTOM }
