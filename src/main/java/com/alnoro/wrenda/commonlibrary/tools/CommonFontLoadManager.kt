package com.alnoro.wrenda.commonlibrary.tools

import android.graphics.Typeface

import androidx.collection.LruCache

// Singleton responsible for managing the font loading functionality.
internal object CommonFontLoadManager {

    // Cache to store the loaded fonts using String keys and Typeface values.
    val typefaceCache = LruCache<String, Typeface>(200)
}
