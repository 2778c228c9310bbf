package com.zalrolix.gallerylib.recentmonth.ui
