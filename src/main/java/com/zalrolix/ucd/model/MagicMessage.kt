package com.zalrolix.ucd.model

/**
 * One entry of the magic message list a UCDMagicMessageResponse carries. Nothing reads an
 * entry's fields, so it holds none.
 */
class MagicMessage
