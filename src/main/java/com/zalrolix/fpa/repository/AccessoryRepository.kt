/*
 * Declares an empty repository class that holds no state or members.
 */
package com.zalrolix.fpa.repository

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class AccessoryRepository {

}
