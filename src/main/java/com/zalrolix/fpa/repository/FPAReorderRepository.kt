/*
 * Declares a bodiless repository class holding no state or members.
 */
package com.zalrolix.fpa.repository

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class FPAReorderRepository
