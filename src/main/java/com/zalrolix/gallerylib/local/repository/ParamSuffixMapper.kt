/*
 * Maps a string to itself plus a space and the sort text of param's sortParam, giving the same
 * text for every variant.
 */
package com.zalrolix.gallerylib.local.repository

class ParamSuffixMapper(val param: LocalRepository.Param, val variant: Int) : (String) -> String {
    override fun invoke(it: String): String {
        val suffixText = when(variant) {
            0 -> param.sortParam.sort
            else -> param.sortParam.sort
        }
        return "$it $suffixText"
    }
}
