package com.zalrolix.gallerylib.bestphoto.systeminfo

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.system.Os
import android.system.OsConstants
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds per-process state across calls: the last CPU snapshot and the resolve-once sysfs lookups.
 * Each lookup is done only on its first read.
 */
object PerformanceOptimizer {

    /**
     * Null until the first CPU temperature read. After that it may be an empty list, which means
     * the blind probe is used.
     */
    private var cachedCpuThermalFiles: List<File>? = null

    // Previous CPU snapshot used for delta calculation across poll intervals.
    private var lastCpuSnapshot: CpuSnapshot? = null

    // GPU thermal zone temp file, resolved once.
    private var gpuThermalFile: File? = null

    // GPU frequency file, resolved once.
    private var gpuFreqFile: File? = null

    // Resolve-once flags — prevent repeated directory scans
    private var cpuThermalResolved = false
    private var gpuThermalResolved = false
    private var gpuFreqResolved = false

    // Keywords matched against thermal zone type names to find CPU zones.
    private val cpuThermalKeywords = listOf(
        "cpu",
        "big", "mid", "little", "lit",
        "cl0", "cl1", "cl2", "cluster",
        "core",
        "a53", "a55", "a57", "a72", "a73", "a75", "a76", "a77", "a78", "a710",
        "x1", "x2",
        "soc",
        "prime"
    )

    // Keywords matched against thermal zone type names to find GPU zones.
    private val gpuThermalKeywords = listOf(
        "gpu",
        "g3d",
        "mali",
        "kgsl",
        "gpuss",
        "adreno"
    )

    /**
     * Runs on the IO dispatcher because every reader does blocking file or service I/O. Any
     * exception that escapes yields zeros and nulls instead of failing.
     */
    suspend fun read(context: Context): SystemInfo = withContext(Dispatchers.IO) {
        try {
            // Must run on every poll so the stored snapshot advances. The first call always
            // reports 0.
            val cpuPct = readCpuPercent()
            val (appUsed, appTotal) = readAppMemory()
            val (sysAvail, sysTotal) = readSystemMemory(context)
            val battTemp = readBatteryTemperature(context)
            val cpuTemp = readCpuTemp()
            val gpuTemp = readGpuTemp()
            val gpuFreq = readGpuFreqMhz()
            val thermal = readThermalStatus(context)
            SystemInfo(cpuPct, appUsed, appTotal, sysAvail, sysTotal, battTemp, cpuTemp, gpuTemp, gpuFreq, thermal)
        } catch (_: Exception) {
            SystemInfo(
                cpuPercent = 0f,
                appRamUsedMb = 0L, appRamTotalMb = 0L,
                systemRamAvailableMb = 0L, systemRamTotalMb = 0L,
                batteryTempCelsius = null, cpuTempCelsius = null, gpuTempCelsius = null, gpuFreqMhz = null,
                thermalStatus = 0
            )
        }
    }


    // Reads /proc/self/stat — a world-readable, self-owned file requiring no special permissions.
    // CPU% = (utime + stime delta ticks) / (clock_ticks_per_sec × wall_seconds × cores) × 100
    private fun readCpuPercent(): Float {
        return try {
            // A failed snapshot returns 0 and keeps the older snapshot, so the next delta spans
            // both intervals.
            val snapshot = readCpuSnapshot() ?: return 0f
            val prev = lastCpuSnapshot
            // The snapshot is stored before the delta checks, so a rejected interval still becomes
            // the next baseline.
            lastCpuSnapshot = snapshot
            if (prev == null) {
                // First poll: no delta available yet, return 0
                return 0f
            }
            val deltaTicks = snapshot.cpuTicks - prev.cpuTicks
            val deltaMs = snapshot.wallMs - prev.wallMs
            // A zero or negative wall delta would divide by zero or flip the sign. Negative ticks
            // are also rejected.
            if (deltaMs <= 0L || deltaTicks < 0L) return 0f
            // /proc/self/stat values are in clock ticks (sysconf(_SC_CLK_TCK)), 100 assumed if unavailable
            val clkTck = try { Os.sysconf(OsConstants._SC_CLK_TCK).toFloat() } catch (_: Exception) { 100f }
            val cpuSec = deltaTicks.toFloat() / clkTck
            val wallSec = deltaMs / 1000f
            val cores = maxOf(Runtime.getRuntime().availableProcessors(), 1)
            // Example: 50 ticks at clkTck 100 over 1000 ms on 4 cores gives 0.5 s / 1 s / 4 × 100
            // = 12.5%.
            val pct = (cpuSec / wallSec / cores) * 100f
            pct.coerceIn(0f, 100f)
        } catch (_: Exception) { 0f }
    }

    // Single-poll battery thermometer. Returns temperature in °C.
    // NOTE: BATTERY_CHANGED is a sticky broadcast — registerReceiver(null) only returns the
    // current sticky Intent and registers no receiver.
    @Suppress("UnspecifiedRegisterReceiverFlag")
    private fun readBatteryTemperature(context: Context): Float? = try {
        // The RECEIVER_NOT_EXPORTED constant exists only from API 33, so older versions pass no
        // flag.
        val exported = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Context.RECEIVER_NOT_EXPORTED else 0
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED), exported)
        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2 °C. Int.MIN_VALUE marks
        // a missing extra.
        val celsius = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
        if (celsius == null || celsius == Int.MIN_VALUE) null else celsius / 10f
    } catch (_: Exception) { null }

    // Queries PowerManager for current thermal throttling state.
    // Returns PowerManager.THERMAL_STATUS_* constant (0=NONE … 6=SHUTDOWN).
    private fun readThermalStatus(context: Context): Int = try {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        pm.currentThermalStatus
    } catch (_: Exception) { 0 }

    // Reads CPU temperature from keyword-matched thermal zones (resolved once);
    // falls back to a blind probe of all zones when none were found.
    private fun readCpuTemp(): Float? = try {
        // The flag is set even when nothing matched. The scan runs once, but the blind probe then
        // reads up to 90 files on every call.
        if (!cpuThermalResolved) {
            cachedCpuThermalFiles = findCpuThermalFiles(cpuThermalKeywords)
            cpuThermalResolved = true
            Log.d("SystemInfoProvider", "CPU thermal files found: ${cachedCpuThermalFiles?.map { it.path }}")
        }
        val files = cachedCpuThermalFiles
        if (!files.isNullOrEmpty()) {
            // Takes the hottest matched zone. Unreadable or non-numeric zone files are skipped,
            // and millidegrees become °C.
            maxTempFromFiles(files)
        } else {
            val t = probeBlindCpuTemp()
            if (t != null) { Log.d("SystemInfoProvider", "CPU temp via blind probe: $t°C"); t }
            else { Log.d("SystemInfoProvider", "CPU temp: all thermal zone reads blocked"); null }
        }
    } catch (_: Exception) { null }

    // Reads GPU frequency (Hz in the file) and returns it in MHz; the file is resolved once.
    private fun readGpuFreqMhz(): Int? = try {
        if (!gpuFreqResolved) {
            gpuFreqFile = findGpuFreqFile()
            gpuFreqResolved = true
            Log.d("SystemInfoProvider", "GPU freq file found: ${gpuFreqFile?.path}")
        }
        // Integer division truncates, so 585000000 Hz gives 585 MHz.
        gpuFreqFile?.readText()?.trim()?.toLongOrNull()?.let { (it / 1_000_000L).toInt() }
    } catch (_: Exception) { null }

    // Reads GPU temperature using resolve-once pattern; falls back to known paths when no GPU zone was found.
    private fun readGpuTemp(): Float? = try {
        if (!gpuThermalResolved) {
            // Uses the same zone scan with GPU keywords and keeps only the lowest-numbered match.
            gpuThermalFile = findCpuThermalFiles(gpuThermalKeywords).firstOrNull()
            gpuThermalResolved = true
            Log.d("SystemInfoProvider", "GPU thermal file found: ${gpuThermalFile?.path}")
        }
        val file = gpuThermalFile
        if (file != null) {
            // Values are millidegrees, so 45000 gives 45.0 °C. Unlike the fallback paths, no range
            // check is applied here.
            runCatching { file.readText().trim().toLongOrNull()?.let { it / 1_000f } }.getOrNull()
        } else {
            readGpuTempFromKnownPaths()
        }
    } catch (_: Exception) { null }

    // Returns (used, total) JVM heap of this app in MB, using standard Runtime only.
    private fun readAppMemory(): Pair<Long, Long> = try {
        val rt = Runtime.getRuntime()
        val total = rt.totalMemory()
        val free = rt.freeMemory()
        // Uses the current heap size, not the maximum, and truncates to whole MB.
        Pair((total - free) / (1024L * 1024L), total / (1024L * 1024L))
    } catch (_: Exception) { Pair(0L, 0L) }

    private fun readSystemMemory(context: Context): Pair<Long, Long> = try {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        // availMem and totalMem are bytes and are truncated to whole MB.
        Pair(info.availMem / (1024L * 1024L), info.totalMem / (1024L * 1024L))
    } catch (_: Exception) { Pair(0L, 0L) }

    // Identifies zones by name keywords without fixed zone numbering (resilient across vendors).
    private fun findCpuThermalFiles(keywords: List<String>): List<File> = try {
        val result = mutableListOf<File>()
        // Zones 0–89 are tried and absent ones are skipped. Matching is a case-sensitive substring
        // test against the zone's type.
        for (i in 0..89) {
            val zone = File("/sys/class/thermal/thermal_zone$i")
            val typeContent = runCatching { File(zone, "type").readText().trim() }.getOrNull() ?: continue
            if (keywords.any { typeContent.contains(it) }) result.add(File(zone, "temp"))
        }
        result
    } catch (_: Exception) { emptyList() }

    // Blind probe: reads the temp of every /sys/class/thermal/ zone (zones 0–89)
    // and returns the highest value within 20–115 °C.
    private fun probeBlindCpuTemp(): Float? {
        val result = mutableListOf<Float>()
        for (i in 0..89) {
            val temp = runCatching {
                File("/sys/class/thermal/thermal_zone$i/temp").readText().trim().toLongOrNull()?.let { it / 1_000f }
            }.getOrNull()
            // Readings outside 20–115 °C are discarded before the maximum is taken.
            if (temp != null && temp in 20f..115f) result.add(temp)
        }
        return result.maxOrNull()
    }

    // Fallback GPU temperature from known Adreno/kernel paths; values above 1000 are millidegrees.
    // Returns the first reading within 10–150 °C.
    private fun readGpuTempFromKnownPaths(): Float? {
        return try {
            for (path in listOf(
                "/sys/class/kgsl/kgsl-3d0/temp",
                "/sys/kernel/gpu/gpu_temp",
                "/sys/devices/platform/soc/2c00000.qcom,kgsl-3d0/kgsl/kgsl-3d0/temp",
                "/sys/devices/platform/soc/3d00000.qcom,kgsl-3d0/kgsl/kgsl-3d0/temp"
            )) {
                val raw = runCatching { File(path).readText().trim().toLongOrNull() }.getOrNull() ?: continue
                // A raw value over 1000 is treated as millidegrees, so 52000 becomes 52.0 while 52
                // stays 52.
                val t = if (raw > 1000L) raw / 1000f else raw.toFloat()
                if (t in 10f..150f) {
                    Log.d("SystemInfoProvider", "GPU temp via Qualcomm Adreno path $path: $t°C")
                    return t
                }
            }
            null
        } catch (_: Exception) { null }
    }

    // Searches /sys/class/devfreq/ and known paths for a readable GPU frequency file.
    private fun findGpuFreqFile(): File? {
        return try {
            val base = File("/sys/class/devfreq")
            // listFiles may return null, and its order is unspecified, so which GPU directory
            // matches first can vary.
            runCatching { base.listFiles() }.getOrNull()?.forEach { dir ->
                val n = dir.name.lowercase()
                if (n.contains("mali") || n.contains("gpu") || n.contains("kgsl")) {
                    val cur = File(dir, "cur_freq")
                    // A file is accepted only if it can actually be read now, not merely if it
                    // exists.
                    if (runCatching { cur.readText() }.isSuccess) return cur
                }
            }
            val commonPaths = listOf(
                "/sys/class/devfreq/kgsl-3d0/cur_freq",
                "/sys/devices/platform/soc/2c00000.qcom,kgsl-3d0/devfreq/2c00000.qcom,kgsl-3d0/cur_freq",
                "/sys/devices/platform/soc/3d00000.qcom,kgsl-3d0/devfreq/3d00000.qcom,kgsl-3d0/cur_freq",
                "/sys/class/devfreq/28000000.mali/cur_freq",
                "/sys/class/devfreq/1c500000.mali/cur_freq",
                "/sys/class/devfreq/19000000.mali/cur_freq",
                "/sys/class/devfreq/13000000.mali/cur_freq",
                "/sys/class/devfreq/17000000.mali/cur_freq",
                "/sys/devices/platform/28000000.mali/devfreq/28000000.mali/cur_freq",
                "/sys/devices/platform/1c500000.mali/devfreq/1c500000.mali/cur_freq"
            )
            commonPaths.map { File(it) }.firstOrNull { runCatching { it.readText() }.isSuccess }
        } catch (_: Exception) { null }
    }

    private fun maxTempFromFiles(files: List<File>): Float? =
        files.mapNotNull { file ->
            runCatching { file.readText().trim().toLongOrNull()?.let { it / 1_000f } }.getOrNull()
        }.maxOrNull()

    // /proc/self/stat field indices (0-based after stripping the "(comm)" prefix token):
    //   [11] = utime  — user-mode CPU time in clock ticks
    //   [12] = stime  — kernel-mode CPU time in clock ticks
    private fun readCpuSnapshot(): CpuSnapshot? = try {
        // Splits after the last ')' because the command name may contain spaces or parentheses.
        // Index 0 is then the state field, putting utime at 11 and stime at 12.
        val fields = File("/proc/self/stat").readText()
            .substringAfterLast(')')
            .trim()
            .split(Regex("\\s+"))
        // If either field is missing or non-numeric, no snapshot is returned.
        val totalTicks = (fields.getOrNull(11)?.toLongOrNull() ?: return null) +
                         (fields.getOrNull(12)?.toLongOrNull() ?: return null)
        // elapsedRealtime is monotonic and keeps counting during sleep, so wall deltas never go
        // backwards.
        CpuSnapshot(cpuTicks = totalTicks, wallMs = SystemClock.elapsedRealtime())
    } catch (_: Exception) { null }

    private data class CpuSnapshot(val cpuTicks: Long, val wallMs: Long)
}
