/*
 * Grid key function that throws NullPointerException for any index.
 */
package com.zalrolix.fpa.pages.fragment

val DesignSheetItemKey: (Int)->Any = {throw NullPointerException()}
