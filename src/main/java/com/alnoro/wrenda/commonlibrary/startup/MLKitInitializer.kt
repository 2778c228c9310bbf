/*
 * App Startup initializer that calls MlKit.initialize with the supplied context, then logs. It
 * declares no other initializers as dependencies.
 */
package com.alnoro.wrenda.commonlibrary.startup

import android.content.Context

import androidx.startup.Initializer

import com.google.mlkit.common.MlKit
import com.alnoro.wrenda.commonlibrary.tools.Log

import kotlin.Unit

class MLKitInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        // 在这里执行MLKit的初始化代码
        MlKit.initialize(context)
        Log.i("start_up", " MlKit.initialize(context) ")
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // 这个Initializer没有依赖其他组件
        return emptyList()
    }
}
