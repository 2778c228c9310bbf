package com.zalrolix.gallerylib.smartalbum

/** The kind of event that a smart album's photos span, which picks the words of its name. */
enum class EventType {
    VACATION_DESTINATION,
    VACATION_GETAWAY,
    VACATION_SCENES,
    VACATION_ONCE_UPON,
    VACATION_TRIP,
    WEEKEND,
    DAY,
    DAY_SUPPRESSED,
    NONE
}
