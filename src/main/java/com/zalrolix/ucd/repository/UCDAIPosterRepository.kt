package com.zalrolix.ucd.repository

import androidx.compose.runtime.internal.StabilityInferred

/**
 * UCD AI 海报仓库
 */
@StabilityInferred(parameters = 1)
class UCDAIPosterRepository
