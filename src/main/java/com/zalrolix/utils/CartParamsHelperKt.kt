package com.zalrolix.utils
