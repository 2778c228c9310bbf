/*
 * Declares ImageUtilK, a class with no members or behavior.
 */
package com.alnoro.wrenda.commonlibrary.tools.graphics

class ImageUtilK
