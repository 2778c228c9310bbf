package com.zalrolix.tracklib

class SWPillsClicked(name: String): Event()
