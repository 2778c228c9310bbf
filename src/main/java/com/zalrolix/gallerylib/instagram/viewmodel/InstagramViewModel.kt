/*
 * Holds no state or logic of its own.
 */
package com.zalrolix.gallerylib.instagram.viewmodel

import androidx.lifecycle.ViewModel

class InstagramViewModel : ViewModel() {


}
