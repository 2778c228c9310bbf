package com.zalrolix.ucd.model

/**
 * The server's answer to an item update. Nothing reads its fields, so it holds none.
 */
class UpdateItemResponse
