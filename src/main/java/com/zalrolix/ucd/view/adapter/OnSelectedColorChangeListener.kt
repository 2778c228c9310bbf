/*
 * Declares a marker interface that has no members.
 */
package com.zalrolix.ucd.view.adapter

interface OnSelectedColorChangeListener
