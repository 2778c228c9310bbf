/*
 * Empty ViewModel, with no state or methods of its own.
 */
package com.zalrolix.gallerylib.jallator.viewmodel

import androidx.lifecycle.ViewModel

class JallatorViewModel : ViewModel()
