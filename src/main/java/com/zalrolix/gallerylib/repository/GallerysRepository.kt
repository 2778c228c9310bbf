package com.zalrolix.gallerylib.repository

class GallerysRepository {

    companion object {
        /**
         * Created once on first access and then shared. lazy synchronizes that creation.
         */
        val lazyValue = lazy {
            LiveEvent<GalleryMedia>()
        }

    }

}
