/*
 * Reads cart item JSON files from one folder and adds each item to the shared Cart singleton, in
 * parallel on a fork-join pool. The file list is split in halves until each piece holds at most 50
 * names. Every piece checks the shared ForkJoinTaskManager flag before it starts and again before
 * each file. Setting cancelled therefore stops the work early, and items already added stay in the
 * cart.
 */
package com.alnoro.jallator.workflow.pages.restoreorder

import com.alnoro.jallator.Cart
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.io.File
import java.util.concurrent.RecursiveAction

/**
 * Parallel task that loads cart items from the item files of a folder into the Cart model.
 */
class RestoreCartItemsTask(
    val cartitemfolder: File,
    val itemfiles: Array<String>,
    val taskManager: ForkJoinTaskManager
) : RecursiveAction() {
    val splitThreshold = 50

    override fun compute() {
        // Check cancellation flag
        if (taskManager.cancelled) return

        // For example, 120 names split into 60 and 60, and each of those into 30 and 30, giving
        // four leaf tasks.
        if (itemfiles.size > splitThreshold) {
            val mid = itemfiles.size / 2
            val leftFiles = itemfiles.copyOfRange(0, mid)
            val rightFiles = itemfiles.copyOfRange(mid, itemfiles.size)
            val leftTask = RestoreCartItemsTask(cartitemfolder, leftFiles, taskManager)
            val rightTask = RestoreCartItemsTask(cartitemfolder, rightFiles, taskManager)

            // Both halves are forked before either is joined, so they can run at the same time.
            leftTask.fork()
            rightTask.fork()

            leftTask.join()
            rightTask.join()
        } else {
            try {
                for (itemsFileName in itemfiles) {
                    if (taskManager.cancelled) break
                    // Each file has its own try, so one unreadable file is only logged and the
                    // loop goes on to the next.
                    try {
                        val filePath = "$cartitemfolder/$itemsFileName"
                        val itemJSON = FBYJsonParser.getJSONFormFile(filePath)
                        val success = Cart.getInstance().addItemFromJson(itemJSON)
                        if (!success) {
                            MyLog.error("Item load failed by : $itemsFileName")
                        }
                        // This call follows the add whether or not the add succeeded. A null JSON
                        // throws here and lands in the catch below.
                        SelectSizePersonalizedFrameHelper.restoreCartQuantities(itemJSON!!)
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }
}
