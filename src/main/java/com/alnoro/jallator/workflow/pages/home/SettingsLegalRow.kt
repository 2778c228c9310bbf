/*
 * Pairs a settings row index with its content array resource id.
 */
package com.alnoro.jallator.workflow.pages.home

data class SettingsLegalRow(val index: Int, val contentArrayRes: Int)
