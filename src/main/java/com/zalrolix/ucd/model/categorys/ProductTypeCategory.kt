/*
 * Maps integer product type codes to enum entries and derives grouping flags from them, with
 * isUCDStructure and isB2BUucd built from the simpler flags.
 */
package com.zalrolix.ucd.model.categorys

enum class ProductTypeCategory(val value: Int) {
    B2B_UUCD(1),
    B2B_NON_UCD(2),
    NON_B2B_UCD(3),
    NON_B2B_NON_UCD(4),
    B2C_UUCD(5),
    UNKNOWN(-1);

    // Helpers
    val isUUCDProduct: Boolean
        get() = this == B2B_UUCD || this == B2C_UUCD

    val isPurePC: Boolean
        get() = this == NON_B2B_NON_UCD

    val isUCDProduct: Boolean
        get() = this == NON_B2B_UCD

    val isB2B: Boolean
        get() = this == B2B_NON_UCD || this == B2B_UUCD

    val isUCDStructure: Boolean
        get() = this.isUUCDProduct || this.isUCDProduct

    /**
     * Only B2B_UUCD passes both checks; B2C_UUCD, for example, is UUCD but not B2B.
     */
    val isB2BUucd: Boolean
        get() = this.isB2B && this.isUUCDProduct

    // 將 Int 值轉回為 Enum
    companion object {
        fun fromValue(value: Int): ProductTypeCategory? {
            // A code of -1 gives UNKNOWN, while a code with no entry, such as 0 or 6, gives null.
            return entries.find { it.value == value }
        }
    }

}
