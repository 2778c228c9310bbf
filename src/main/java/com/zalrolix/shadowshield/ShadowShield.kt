/*
 * Loads the native library "shadowShield" and declares functions that native code implements.
 * Kotlin runs the init block on the first access to the object, so every call first loads the
 * library. If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError. A call
 * to a declared function that the library does not register fails with the same error. Most of the
 * functions take and return strings. Two of them take an Android Context, and two return nothing.
 */
package com.zalrolix.shadowshield

import android.content.Context
import java.nio.ByteBuffer

object ShadowShield {
    init {
        System.loadLibrary("shadowShield")
    }
    external fun sign(src: String): String
    external fun encypt(src: String): String
    external fun decypt(src: String): String
    external fun sdadsac(src: Context, src1: String): ByteBuffer?
    external fun sdadsd(sign:String, src: String): String
    external fun sdads(sign:String, src: String): String
    external fun sdadsaa(src: Context, src1: String, out: String)
    external fun sdadsab(src: String, out: String)
    external fun fsdfsd(sign:String, src: String): String
    external fun fsefs(src: String): String
    external fun sdgdg(src: String): String
    external fun gseg(src: String): String
    external fun dsgsdg(src: String): String
    external fun asfsdg(src: String): String
    external fun sdggs(src: String): String
    external fun sfdsg(src: String): String
    external fun gsegsd(src: String): String
    external fun gsegseg(src: String): String
    external fun fvsdf(src: String): String
    external fun fsfef(src: String): String
    external fun fklhsf(src: String): String
    external fun fioshf(src: String): String
    external fun kljsf(src: String): String
    external fun fkhsf(src: String): String
    external fun fhhaf(src: String): String
    external fun fhhafwsSW(src: String): String
    external fun fhhafeSA(src: String): String
    external fun jfiijafe(src: String): String
    external fun hjkhas(src: String): String
    external fun hkjhs(src: String): String
    external fun hjfksjf(src: String): String
    external fun hjfsf(src: String): String
    external fun klhfs(src: String): String
    external fun shfkh(src: String): String
}
