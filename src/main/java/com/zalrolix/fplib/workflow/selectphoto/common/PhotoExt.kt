/*
 * Extension functions on Photo. One sends the photo through the Slazzer workflow and reports back
 * through a callback. The other derives an item ID by hashing a path or an ID, chosen by the
 * photo's source.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper

/**
 * The callback gets this same Photo in both outcomes: unchanged on error, or on completion with
 * path set to cachePath and isSlazzer set. The request asks for JPEG quality 100 with the border
 * kept.
 */
fun Photo.doSlazzer(callback: Photo.() -> Unit) {
    val params = SlazzerApiHelper.SlazzerParams().apply {
        photo = this@doSlazzer
        jpegQuality = 100
        keepBorder = true
    }
    SlazzerApiHelper.startSlazzerWorkFlow(params, object : SlazzerApiHelper.SimpleSlazzerListener() {
        override fun onError(errorType: Int) {
            callback(this@doSlazzer)
        }

        override fun onCompleted(fromCache: Boolean, cachePath: String?) {
            val photo = this@doSlazzer
            photo.path = cachePath
            photo.isSlazzer = true
            callback(photo)
        }
    })
}

//基于path或id构建md5作为item id
fun Photo.getItemIDByPhoto(): String {
        id?.let {
            //freeprints的id直接返回
            if(it.startsWith("JALLATOR")){
                return it
            }
        }

        // Dropbox sources hash lowResPath and all others hash path; the !! throws
        // NullPointerException when the chosen field is null, even if an ID would replace it
        // below.
        var tmpPath:String = if (from != Source.Dropbox && from != Source.DropboxListAll) path!! else lowResPath!!

        // A non-empty ID takes precedence for OneDrive, Dropbox, DropboxListAll, GoogleDrive and
        // JallaTor, so their item ID stays the same when the path changes.
        if(!TextUtils.isEmpty(id)){
            if(from ==  Source.OneDrive){
                tmpPath = id!!
            }

            when(from){
                Source.Dropbox,
                Source.DropboxListAll,
                Source.GoogleDrive,
                Source.JallaTor-> {
                    tmpPath = id!!
                }
                else -> {}
            }
        }

        // The same source string always yields the same item ID.
        return FBYMD5Utils.getStringHash(tmpPath)
    }
