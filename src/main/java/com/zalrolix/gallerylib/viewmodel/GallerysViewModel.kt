/*
 * An empty ViewModel with no state or methods of its own.
 */
package com.zalrolix.gallerylib.viewmodel

import androidx.lifecycle.ViewModel

class GallerysViewModel :ViewModel()
