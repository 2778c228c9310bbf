/*
 * Lists where a QR code may be added, each with an integer type code.
 */
package com.zalrolix.ucd.model

enum class ADDQRCODE(val type: Int) {
    /**
     * 不支持添加二维码
     */
    NOT_SUPPORT(0),
    /**
     * 可选所有面添加二维码
     */
    ALL_SIDE_SUPPORT(1),
    /**
     * 除了背面其他可选面添加二维码
     */
    NOT_SUPPORT_ON_BACK(2)
}
