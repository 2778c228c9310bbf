/*
 * Converts the screen's height and width from pixels into dp for Compose layouts, and decides
 * whether the device counts as a tablet.
 */
package com.zalrolix.fpa.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

@Composable
fun calculateScreenHeight(includeSystemBars: Boolean = true): Dp {
    // Reading the configuration local subscribes this composable to configuration changes such as
    // rotation, so the size is fetched again when they happen.
    LocalConfiguration.current
    val context = LocalContext.current
    val screenHeight = DeviceUtil.getScreenHeight(context, includeSystemBars)
    val density = LocalDensity.current
    // The pixel value becomes dp through the current density; for example, 2400 px at density 3
    // gives 800 dp.
    return with(density) { screenHeight.toDp() }
}

@Composable
fun calculateScreenWidth(includeSystemBars: Boolean = true): Dp {
    LocalConfiguration.current
    val context = LocalContext.current
    val screenWidth = DeviceUtil.getScreenWidth(context, includeSystemBars)
    val density = LocalDensity.current
    return with(density) { screenWidth.toDp() }
}

/**
 * True when either DeviceUtil check matches. It reads the application object rather than a
 * composition local, so it can be called outside composition.
 */
fun isPad(): Boolean {
    return DeviceUtil.isPossibleTabletDevice(AppInfo.application)
            || DeviceUtil.checkDeviceType(AppInfo.application) == DeviceUtil.DeviceType.PAD_3x4
}
