/*
 * Models each step and outcome of the passkey flows as one immutable value that PasskeyViewModel
 * publishes through a StateFlow. Idle is the start value, and Loading is set while a request runs.
 * The states that carry data hold the strings that the next server call takes. Error carries an
 * email only in the flows that have one.
 */
package com.zalrolix.fp.commonbusiness.passkey

sealed class PasskeyUiState {
    data object Idle : PasskeyUiState()
    data object Loading : PasskeyUiState()

    // 用于在成功创建 Passkey 后传递数据
    data class PasskeyCreated(
            val clientDataJson: String,
            val attestationObject: String,
            val isUpdate: Boolean,
    ) : PasskeyUiState()

    /**
     * Set by loginWithEmail once the server returns a webauthn user id for the email;
     * webauthnUserId is never empty here.
     */
    data class LoginDialog(
            val email: String,
            val changeInfo: Boolean,
            val webauthnUserId: String
    ) : PasskeyUiState()

    // 用于在成功获取验证参数后传递数据
    data class PasskeyAuthSuccess(
            val clientDataJson: String,
            val authenticatorData: String,
            val signature: String,
            val userHandle: String
    ) : PasskeyUiState()

    // 用于在密码登录成功后传递数据
    data class PasswordAuthSuccess(
            val userName: String,
            val password: String
    ) : PasskeyUiState()

    /**
     * email is null in every flow except register, including its use by signUpWithPasskey, and
     * loginWithEmail.
     */
    data class Error(val message: String, val email: String?) : PasskeyUiState()
    data object Cancelled : PasskeyUiState()
}
