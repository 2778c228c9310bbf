package com.zalrolix.ucd.model

/**
 * The server's answer to a design location update. Nothing reads its fields, so it holds none.
 */
class UpdateDesignLocationResponse
