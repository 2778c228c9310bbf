package com.zalrolix.calendar.template.download

import java.io.File

/**
 * Sealed, so a when over these three cases needs no else.
 */
sealed class Download {
    data class Progress(val percent: Int) : Download()
    data class Finished(val file: File) : Download()
    /**
     * A failure may carry no exception.
     */
    data class Fail(val e: Exception?) : Download()
}
