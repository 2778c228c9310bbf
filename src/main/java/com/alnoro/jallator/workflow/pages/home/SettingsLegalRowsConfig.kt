/*
 * Groups the US and UK flags with the conduct-policy and sweepstake switches.
 */
package com.alnoro.jallator.workflow.pages.home

data class SettingsLegalRowsConfig(
    val isUs: Boolean,
    val isUk: Boolean,
    val isConductPolicyOn: Boolean,
    val isSweepStakeOn: Boolean
)
