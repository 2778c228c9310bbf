package com.alnoro.jallator.workflow.pages.restoreorder

import com.zalrolix.common.PslFilenameFilter
import com.alnoro.jallator.Cart
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager
import java.io.File
import java.util.concurrent.ForkJoinPool

/**
 * Clears the saved cart items on disk and resets the cart.
 */
class RestoreCartItemsImpNew : IRestoreCartItems {
    @Volatile
    var stopRequested = false

    @Volatile
    var inProgress = false

    @Volatile
    var interrupted = false
    var pool: ForkJoinPool? = null
    val lock = java.util.concurrent.locks.ReentrantLock()
    val taskManager = ForkJoinTaskManager()

    fun restoreCartItems() {
        val curCartType = Cart.CartManager.getCurrentCartType()
        // Cart type is switched for the work below and restored after the finally block, which the
        // stopRequested return skips.
        Cart.CartManager.setCurrentCartType(Cart.CartType.NormalPrint)

        // stop any running restore tasks
        taskManager.cancelled = true

        lock.lock()
        try {
            // Returning here still runs the finally block, so the cart is cleared and reset even
            // when the work is skipped.
            if (stopRequested) {
                interrupted = true
                return
            }

            interrupted = false
            // ask the server to start the cart over
            postStartOver(Cart.getInstance().cartGuid!!)

            // reset the square photo prompt flag
            PersistData.instance().putBoolean("square_photo_has_prompt", false)

            val picFolder = PurpleRainApp.lastInstance!!.getItemFilePath() + '/' + Cart.getInstance().cartGuid

            val folder = File(picFolder)
            if (folder.exists() && folder.isDirectory) {
                val children = folder.list(PslFilenameFilter())
                // children!! throws when list fails, and the outer catch then deletes the whole
                // item directory.
                for (item in children!!) {
                    // A failed file is logged and the loop goes on with the rest.
                    try {
                        val file = File("$picFolder/$item")
                        val res = file.delete()
                        if (!res)
                            MyLog.error("Item delete failed by : $item")
                    } catch (e: Exception) {
                        MyLog.error("Item delete failed by : $item")
                    }
                }
            }
        } catch (e: Exception) {
            MyLog.error(e.toString())
            // delete all saved items on failure
            deleteRecursively(File(PurpleRainApp.lastInstance!!.getItemFilePath()))
        } finally {
            Cart.clearCopyOrderStored()
            Cart.getInstance().clear()
            Cart.getInstance().resetCart()
            ResotreOrderManager.setCheckoutClicked(false)
            // Unlocking in finally releases the lock on every path, including the early return and
            // exceptions.
            lock.unlock()
            inProgress = false
        }
        Cart.CartManager.setCurrentCartType(curCartType)
    }
}
