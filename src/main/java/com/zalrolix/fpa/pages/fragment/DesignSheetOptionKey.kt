/*
 * Grid key function for design sheet options; it throws NullPointerException for any index.
 */
package com.zalrolix.fpa.pages.fragment

val DesignSheetOptionKey: (Int)->Any = {throw NullPointerException()}
