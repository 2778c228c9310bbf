package com.zalrolix.tracklib

class MakeItBiggerScreenClickedEvent(type: String): Event()
