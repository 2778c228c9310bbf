/*
 * Copies, reads and writes whole files through the File extensions in UTF-8, overwriting an
 * existing copy target.
 */
@file:JvmName("FilesKt")

package kotlin.io

import java.io.File
import java.io.IOException

@Throws(IOException::class)
fun a(source: File, target: File) {
    source.copyTo(target, overwrite = true)
}

fun b(file: File): String = file.readText()

@Throws(IOException::class)
fun c(file: File, text: String) {
    file.writeText(text)
}
