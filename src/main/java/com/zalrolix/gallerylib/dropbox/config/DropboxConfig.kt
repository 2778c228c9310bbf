/*
 * Holds the client identifier and app key that the Dropbox sign-in page reads to build its request
 * config and start authorization. A builder collects both values through chained setters, and
 * build() copies its current values into a new config.
 */
package com.zalrolix.gallerylib.dropbox.config

class DropboxConfig(
    val clientIdentifier: String,
    val appKey: String
) {
    data class Builder(
        private var clientIdentifier: String = "",
        private var appKey: String = ""
    ) {
        /**
         * Each setter uses apply to return the same builder, so calls can be chained before
         * build().
         */
        fun setClientIdentifier(clientIdentifier: String) = apply {
            this.clientIdentifier = clientIdentifier
        }

        fun setAppKey(appKey: String) = apply {
            this.appKey = appKey
        }

        fun build(): DropboxConfig {
            return DropboxConfig(clientIdentifier, appKey)
        }
    }

    companion object {
        val ROOT_ID: String = "root"

        val REAL_ROOT_ID: String = ""

        fun newBuilder(): Builder = Builder()
    }
}
