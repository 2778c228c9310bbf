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

    @Volatile
    var isRestoring = false

    @Volatile
    var isRestored = false

    /** The last checkout was clicked for the cart whose items are on disk. */
    @Volatile
    var hasSavedCart = false

    /** The current cart's folder holds saved item files. */
    @Volatile
    var hasSavedItems = false

    /** Forgets what the last look at the saved cart found, so a cleared cart offers no restore. */
    fun clear() {
        hasSavedCart = false
        hasSavedItems = false
        isRestored = false
    }

    /**
     * Loads the current cart's saved item files back into it on a fork-join pool; restoreCartItems
     * stops a running load through the task manager.
     */
    fun restoreSavedItems() {
        val folder = File(PurpleRainApp.lastInstance!!.getItemFilePath() + '/' + Cart.getInstance().cartGuid)
        val files = folder.list(PslFilenameFilter()) ?: emptyArray()
        hasSavedCart = ResotreOrderManager.getCheckoutClicked() &&
            ResotreOrderManager.getLastCartId() == Cart.getInstance().cartGuid
        hasSavedItems = files.isNotEmpty()
        if (!hasSavedItems) return
        isRestoring = true
        taskManager.cancelled = false
        val forkJoinPool = ForkJoinPool()
        pool = forkJoinPool
        lock.lock()
        try {
            forkJoinPool.invoke(RestoreCartItemsTask(folder, files, taskManager))
            isRestored = !taskManager.cancelled
        } finally {
            forkJoinPool.shutdown()
            isRestoring = false
            lock.unlock()
        }
    }

    fun restoreCartItems() {
        val curCartType = Cart.CartManager.getCurrentCartType()
        // Cart type is switched for the work below and restored in the finally block.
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
            Cart.CartManager.setCurrentCartType(curCartType)
        }
    }
}
