package com.zalrolix.swbusiness.kt

/**
 * The state of analyzing the user's photos for AI card matches: not started, running, or
 * closed by the user or by its end.
 */
enum class AnalyzingStatus {
    IDLE,
    ANALYZING,
    DISMISSED,
}
