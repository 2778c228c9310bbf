package com.alnoro.wrenda.commonlibrary.tools

/** The signing parameters' holder; ApiClient.getSign makes sure it exists before signing. */
object SignParamters {
    @JvmStatic
    fun getInstance(): SignParamters = this
}
