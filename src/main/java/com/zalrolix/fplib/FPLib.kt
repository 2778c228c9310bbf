/*
 * Holds process-wide library state in a lazily created singleton. init must run first, because it
 * fills the lateinit config and context, sets up analytics, Google API and image-loader options,
 * and turns logging off outside debug mode. Per-app callback objects live in maps keyed by
 * APP_NAME, and the typed getters read whichever entry matches AppInfo.getRealAppName(). Thumbnail
 * display options are kept in the companion, so every instance shares them. The companion also
 * starts the TaskManager.
 */
package com.zalrolix.fplib

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment

import com.facebook.appevents.AppEventsLogger
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.upload.imageupload.MaxSchedulerLimitStrategyImpl
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.taskmanager.TaskConfiguration
import com.zalrolix.taskmanager.TaskManager

import java.io.File

import org.json.JSONArray

class FPLib {

    /**
     * Lateinit and set only by init; reading it earlier, for example through isReady, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: FPLibConfig
    /**
     * Starts true and stays true only when init sees debug mode.
     */
    @JvmField
    var loggingEnabled = true
    private var suspended = false
    @JvmField
    var selectPhotoV2Mode = true

    /**
     * Callers outside the class can change this only through setPendingJsonArray.
     */
    var pendingJsonArray: JSONArray? = null
        private set

    @JvmField
    var application: BaseApplication? = null
    /**
     * Set by init to the application context; appContext reads it, so it also throws before init.
     */
    lateinit var context: Context
    val appContext: Context
        get() = context

    /**
     * Each map holds one callback object per app name, stored untyped and cast by the matching
     * getter below.
     */
    @JvmField val imageInterfaces = HashMap<APP_NAME, Any?>()
    @JvmField val fileInterfaces = HashMap<APP_NAME, Any?>()
    @JvmField val faceDetectInterfaces = HashMap<APP_NAME, Any?>()
    @JvmField val selectPhotoCommonInterfaces = HashMap<APP_NAME, Any?>()
    @JvmField val commonInterfaces = HashMap<APP_NAME, Any?>()
    @JvmField val amplitudeInterfaces = HashMap<APP_NAME, Any?>()
    @JvmField val selectPhotoPhotoBookInterfaces = HashMap<APP_NAME, Any?>()

    fun setPendingJsonArray(jsonArray: JSONArray) {
        pendingJsonArray = jsonArray
    }

    fun isReady(): Boolean {
        return config.isDebugMode && !suspended
    }

    fun postToMainThread(runnable: Runnable) {
        // Before init, application is null, so the runnable is silently dropped.
        application?.postInMainQuery(runnable)
    }

    /**
     * Returns null when no entry exists for the current app name; an entry of another type throws
     * ClassCastException, because a nullable cast still checks the type.
     */
    val faceDetectInterface: FPLibInterface.IFaceDetectInterface?
        get() = faceDetectInterfaces[AppInfo.getRealAppName()] as FPLibInterface.IFaceDetectInterface?

    val selectPhotoCommonInterface: FPLibInterface.ISelectPhotoCommonInterface?
        get() = selectPhotoCommonInterfaces[AppInfo.getRealAppName()] as FPLibInterface.ISelectPhotoCommonInterface?

    val faceDetector: FaceDetectController
        get() = FaceDetectController.getInstance()

    val commonInterface: FPLibInterface.ICommonInterface?
        get() = commonInterfaces[AppInfo.getRealAppName()] as FPLibInterface.ICommonInterface?

    val amplitudeInterface: FPLibInterface.IAmplitudeInterface?
        get() = amplitudeInterfaces[AppInfo.getRealAppName()] as FPLibInterface.IAmplitudeInterface?

    val selectPhotoPhotoBookInterface: FPLibInterface.ISelectPhotoPhotoBookInterface?
        get() = selectPhotoPhotoBookInterfaces[AppInfo.getRealAppName()] as FPLibInterface.ISelectPhotoPhotoBookInterface?

    fun init(application: BaseApplication, config: FPLibConfig) {
        this.application = application
        context = application.applicationContext
        this.config = config

        // Relies on applicationContext being an Application; any other Context type would throw
        // ClassCastException here.
        AppEventsLogger.activateApp(context as Application)

        GoogleAPIProvider.init(config.googleClientId, config.googleRedirectUrl)

        val memoryClass = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).memoryClass
        // Reads the singleton's config, which matches this.config only when init is called on the
        // getInstance() object.
        var memoryCacheSize = memoryClass / if (getInstance().config.isDebugMode) {2 * 8} else {8}

        val cacheDir = context.cacheDir
        var diskCachePath: String? = null
        if (cacheDir != null) {
            diskCachePath = cacheDir.path
        }

        if (diskCachePath == null || diskCachePath.isEmpty()) {
            diskCachePath = if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, ignoreCase = true) || !FileUtil.isExternalStorageRemovable()) {
                FileUtil.getCacheDir(context).path
            } else {
                val context1: Context = context
                context1.cacheDir.path
            }
        }
        val cacheFile = File("$diskCachePath/UniversalImageLoader/thumbnail")

        // Gives the shared image loader the application context, not an activity, so the loader
        // does not hold an activity.
        FPImageLoader.getInstance().context = context

        // cache on disk and cache in memory
        val builder = FPDisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)

        // Stored in the companion, so a later init call replaces the options for all instances.
        cachedThumbnailOptions = builder.build()

        // do not cache on disk
        uncachedThumbnailOptions = FPDisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(builder.imageScaleType)
            .bitmapConfig(builder.bitmapConfig)
            .build()

        if (!getInstance().config.isDebugMode) {
            loggingEnabled = false
        }
    }

    companion object {
        /**
         * Volatile lets the double-checked locking below publish a fully built instance to other
         * threads.
         */
        @Volatile
        private var sInstance: FPLib? = null

        val instance: FPLib
            /**
             * Exposes the property to Java as a method named instance().
             */
            @JvmName("instance") get() = getInstance()

        @JvmStatic
        fun getInstance(): FPLib {
            if (sInstance == null) {
                synchronized(FPLib::class.java) {
                    if (sInstance == null) {
                        sInstance = FPLib()
                    }
                }
            }
            return sInstance!!
        }

        private var cachedThumbnailOptions: FPDisplayImageOptions? = null
        private var uncachedThumbnailOptions: FPDisplayImageOptions? = null

        @JvmStatic
        fun getThumbnailDisplayOptions(cacheOnDisk: Boolean): FPDisplayImageOptions? {
            return if (cacheOnDisk) uncachedThumbnailOptions else cachedThumbnailOptions
        }

        @JvmStatic
        fun initTaskManager(context: Context?) {
            // Copies the default TaskConfiguration but swaps in MaxSchedulerLimitStrategyImpl as
            // the scheduler limit strategy.
            val config = TaskConfiguration().copy(maxSchedulerLimitStrategy = MaxSchedulerLimitStrategyImpl())
            initTaskManager(context, config)
        }

        @JvmStatic
        fun initTaskManager(context: Context?, config: TaskConfiguration?) {
            // A null context or config throws NullPointerException here, before TaskManager sees
            // it.
            TaskManager.initialize(context!!, config!!)
        }
    }
}
