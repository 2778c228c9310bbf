package com.zalrolix.gallerylib.glide
