/*
 * Gives cart-restore implementations two default helpers. One deletes a file tree depth-first. The
 * other posts a start-over request for a cart without waiting for the server's answer.
 */
package com.alnoro.jallator.workflow.pages.restoreorder

import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.Log
import org.json.JSONObject
import java.io.File
import java.util.HashMap

/**
 * interface for restore cart items
 */
interface IRestoreCartItems {
    // recursively remove files or folders, if the file/folder not exist, it will leave it alone.
    fun deleteRecursively(file: File) {
        if (file.isFile) {
            file.delete()
        } else if (file.isDirectory) {
            val childFiles = file.listFiles()
            // The children go first because File.delete fails on a non-empty folder. If listFiles
            // returns null or an empty array, the folder is deleted at once.
            if (childFiles != null && childFiles.isNotEmpty()) {
                for (child in childFiles) {
                    deleteRecursively(child)
                }
                file.delete()
            } else {
                file.delete()
            }
        }
    }

    // ask the server to start the cart over
    fun postStartOver(cartId: String) {
        val api = JallaTorAPI.getsInstance()
        val method = JallaTorAPI.getMethodNameQueryMap(Preference.urlCartStartOver())
        val params = HashMap<String, String>()
        // The session key goes in only when one exists. cart_id is added in every case.
        JallaTorAPI.addSessionKeyIfHave(params)
        params["cart_id"] = cartId
        // Both outcomes are only logged, so the caller never learns whether the server reset the
        // cart.
        val ret = object : JallaTorAPI.APICallBack() {
            override fun handleError(json: JSONObject) {
                Log.d("postStartOver", "FAILED")
            }

            override fun handleSuccess(json: JSONObject) {
                Log.d("postStartOver", "SUCCESS")
            }
        }
        JallaTorAPI.postRequest2(method, params, ret)
    }
}
