package com.zalrolix.fpa.model

/**
 * One entry of a cart item's option_info_list; nothing reads its fields.
 */
class OptionInfo
