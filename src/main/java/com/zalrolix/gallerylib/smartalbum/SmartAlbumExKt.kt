package com.zalrolix.gallerylib.smartalbum
