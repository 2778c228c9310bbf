package com.zalrolix.gallerylib.bestphoto.systeminfo

/**
 * A zero in the MB fields or cpuPercent can mean the read failed, since every failure path falls
 * back to 0.
 */
data class SystemInfo(
    val cpuPercent: Float,
    val appRamUsedMb: Long,
    val appRamTotalMb: Long,
    val systemRamAvailableMb: Long,
    val systemRamTotalMb: Long,
    val batteryTempCelsius: Float?,   // null if battery sensor unavailable
    val cpuTempCelsius: Float?,       // null if thermal zone locked
    val gpuTempCelsius: Float?,       // null if GPU thermal zone locked
    val gpuFreqMhz: Int?,             // null if GPU freq file locked
    val thermalStatus: Int            // PowerManager.THERMAL_STATUS_* (0–6); 0 if unavailable
)
