/*
 * Declares FoldableViewHelper, a class with no members.
 */
package com.alnoro.wrenda.commonlibrary.tools.device

class FoldableViewHelper
