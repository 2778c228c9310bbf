package com.zalrolix.tracklib
