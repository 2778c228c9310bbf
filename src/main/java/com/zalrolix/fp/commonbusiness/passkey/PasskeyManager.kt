/*
 * Drives passkey creation through callbacks. add and update ask the server for creation options,
 * and when the answer's "result" flag is true, createPasskey starts a Credential Manager creation
 * whose outcome CreateCredentialCallback turns into onSuccess2 or onError. add and update differ
 * only in the service call they make. A false flag sends the server's "message" to onError.
 * LoginAccountCallback is the listener type that LoginCredentialCallback reports to.
 */
package com.zalrolix.fp.commonbusiness.passkey

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CredentialManager
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import org.json.JSONObject

class PasskeyManager {

    /**
     * onSuccess2 receives the clientDataJSON and attestationObject strings from the registration
     * response; onError receives a message that may be null.
     */
    interface CreateAccountCallback {
        // 客户端创建账号成功时
        fun onSuccess2(clientDataJson: String, attestationObject: String)

        // 客户端创建账号失败，或者其他失败
        fun onError(msg: String?)
    }

    interface LoginAccountCallback {
        // 使用密码登录成功
        fun onPasswordSuccess()

        // 使用passkey登录成功
        fun onPasskeySuccess()

        // 登录失败
        fun onError()
    }

    companion object {
        val defaultFlag = 0

        init {
            val passkeyString = "XfMrRF7BVbLpJNfDyvhqDQv0ZNtCZgAG8Cxxh4WCqos"
            val passkeyStringAsByteArray = passkeyString.toByteArray()
        }

        /**
         * Turns a server JSON object into a passkey creation request and starts it without
         * blocking; the result arrives on the main thread through CreateCredentialCallback. A null
         * activity throws at the !! and is caught below, which is what happens when
         * PasskeyCreateRequestCallback calls this with null. A null callback silences every
         * outcome.
         */
        fun createPasskey(
                json: JSONObject,
                activity: Activity?,
                callback: CreateAccountCallback?
        ) {
            try {
                // 创建 CredentialManager 实例
                val credentialManager = CredentialManager.create(activity!!)

                // 创建 CreatePublicKeyCredentialRequest
                val createRequest = try {
                    // 将 JSONObject 转换为字符串
                    val requestJsonString = json.toString()

                    // 创建请求
                    CreatePublicKeyCredentialRequest(requestJsonString)
                } catch (e: Exception) {
                    callback?.onError("request json error")
                    return // 提前返回避免后续代码执行
                }

                // 创建凭据的异步调用
                credentialManager.createCredentialAsync(
                        context = activity,
                        request = createRequest,
                        cancellationSignal = null,
                        executor = ContextCompat.getMainExecutor(activity), // 使用主线程的执行
                        callback = CreateCredentialCallback(callback) // 处理回调
                )
            } catch (e: Exception) {
                // Catches a null activity and failures while starting the call, and reports the
                // exception message; results after that come only through
                // CreateCredentialCallback.
                callback?.onError(e.message) // 错误回调
            }
        }

        /**
         * Asks the server for creation options for userName and, when the answer's "result" is
         * true, creates the passkey on the given activity; a false result or a request failure
         * goes to callback.onError.
         */
        fun add(
                activity: Activity,
                userName: String,
                callback: CreateAccountCallback
        ) {
            val passkeyService = ApiClient.getService(ApiClient.SourceType.NewAPI,
                    PasskeyService::class.java)
            ApiClient.request(passkeyService.addPasskeyInitialize(userName),
                    object : ApiCallback<JSONObject>() {
                        override fun onSuccess(result: JSONObject?) {
                            val json: JSONObject = result as JSONObject
                            if (json is JSONObject) {
                                val flag: Boolean = json.optBoolean("result", false)
                                if (flag) {
                                    createPasskey(result, activity, callback)
                                } else {
                                    callback?.onError(json.optString("message"))
                                }
                            }
                        }

                        override fun onFailure(msg: String?) {
                            callback?.onError(msg)
                        }

                        override fun onFinish() {
                        }
                    })
        }

        /**
         * Same flow as add, except that the creation options come from the update endpoint.
         */
        fun update(
                activity: Activity,
                userName: String,
                callback: CreateAccountCallback
        ) {
            val passkeyService = ApiClient.getService(ApiClient.SourceType.NewAPI,
                    PasskeyService::class.java)
            ApiClient.request(passkeyService.updatePasskeyInitialize(userName),
                    object : ApiCallback<JSONObject>() {
                        override fun onSuccess(result: JSONObject?) {
                            val json: JSONObject = result as JSONObject
                            if (json is JSONObject) {
                                val flag: Boolean = json.optBoolean("result", false)
                                if (flag) {
                                    createPasskey(result, activity, callback)
                                } else {
                                    callback?.onError(json.optString("message"))
                                }
                            }
                        }

                        override fun onFailure(msg: String?) {
                            callback?.onError(msg)
                        }

                        override fun onFinish() {
                        }
                    })
        }
    }

}
