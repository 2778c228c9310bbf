package com.zalrolix.ucd.model

/** Define general S3 of UCD */
const val UCD_S3_BUCKET = "https://assets.example/staging/ucd"

/** Define the staging S3 bucket of UCD */
const val UCD_S3_BUCKET_STAGE = "https://assets.example/staging/ucd"

// region "Define View Types"
const val UCD_VIEW_TYPE_BASE = 1
const val UCD_VIEW_TYPE_OVERLAPPED = 2
const val UCD_VIEW_TYPE_CALENDAR = 3
const val UCD_VIEW_TYPE_STAMP = 4
const val UCD_VIEW_TYPE_FOLDED = 5
// endregion

//region "Cards sides config"
const val UCD_CARDS_SIDE_FRONT = "front"
const val UCD_CARDS_SIDE_BACK = "back"
const val UCD_CARDS_SIDE_INSIDE = "inside"
const val UCD_CARDS_SIDE_INSIDE_TOP = "inside top"
const val UCD_CARDS_SIDE_INSIDE_BOTTOM = "inside bottom"
const val UCD_CARDS_SIDE_INSIDE_LEFT = "inside left"
const val UCD_CARDS_SIDE_INSIDE_RIGHT = "inside right"

/**
 * getColorsList stores lists by sub template position and fetches them by sub template id, so an
 * id of 0 or 1 reads the first or second entry.
 */
const val UCD_FRONT_TEMPLATE_ID = 0
const val UCD_BACK_TEMPLATE_ID = 1
