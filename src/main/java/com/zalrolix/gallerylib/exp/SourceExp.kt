package com.zalrolix.gallerylib.exp
