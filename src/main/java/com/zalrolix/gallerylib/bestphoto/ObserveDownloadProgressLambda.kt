package com.zalrolix.gallerylib.bestphoto
