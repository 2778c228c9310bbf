/*
 * Ends the app's own process when a Java debugger is connected or when the kernel reports a ptrace
 * tracer. checkDebugger runs both checks on a pool thread, so its caller returns at once. The
 * Java-debugger check runs first, and a hit on either check kills the process and then exits with
 * status 1.
 */
package com.alnoro.wrenda.commonlibrary.tools.security

import android.os.Debug
import android.os.Process
import androidx.annotation.WorkerThread
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.concurrent.Executors
import kotlin.system.exitProcess

object AntiDebugger {

    private const val TRACER_PID = "TracerPid"

    @JvmStatic
    fun checkDebugger() {
        // Each call builds a new cached pool, so repeated calls start separate checks.
        Executors.newCachedThreadPool().submit(Runnable {
            if (isDebuggerAttached()) {
                Process.killProcess(Process.myPid())
                exitProcess(1)
            }
            if (isPTraceAttached()) {
                Process.killProcess(Process.myPid())
                exitProcess(1)
            }
        })
    }

    @JvmStatic
    fun isDebuggerAttached(): Boolean {
        return Debug.isDebuggerConnected()
    }

    // Reads the TracerPid entry of /proc/self/status; a non-zero value means a tracer is attached
    @JvmStatic
    @WorkerThread
    fun isPTraceAttached(): Boolean {
        val bufferedReader: BufferedReader
        try {
            // If the status file cannot be opened, the method reports false, the same as no
            // tracer.
            bufferedReader = BufferedReader(InputStreamReader(FileInputStream("/proc/self/status")), 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        var line: String?
        try {
            while (true) {
                line = bufferedReader.readLine()
                if (line == null) {
                    return false
                }
                if (line.length > TRACER_PID.length
                    && line.substring(0, TRACER_PID.length).equals(TRACER_PID, ignoreCase = true)) {
                    // For "TracerPid:\t1234" the text after the colon trims to "1234", which gives
                    // 1234 > 0, so true. For "0" it gives false. An empty or non-numeric value
                    // throws and falls to the catch, which returns false.
                    return Integer.decode(line.substring(TRACER_PID.length + 1).trim { it <= ' ' }) > 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // close() still runs after the return value above has been worked out.
            bufferedReader.close()
        }
    }
}
