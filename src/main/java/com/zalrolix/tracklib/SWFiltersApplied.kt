package com.zalrolix.tracklib

import java.util.LinkedHashMap

class SWFiltersApplied(selectedFilters: LinkedHashMap<*, *>): Event()
