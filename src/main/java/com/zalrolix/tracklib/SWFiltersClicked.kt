package com.zalrolix.tracklib

class SWFiltersClicked(name: String): Event()
