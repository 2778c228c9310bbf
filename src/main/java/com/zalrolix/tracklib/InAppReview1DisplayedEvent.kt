package com.zalrolix.tracklib

//In-app reviews
class InAppReview1DisplayedEvent : Event()
