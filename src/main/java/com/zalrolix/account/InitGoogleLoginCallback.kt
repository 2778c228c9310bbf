package com.zalrolix.account

/** Ties LoginByGoogle to the sign-in screen that receives its token login. */
class InitGoogleLoginCallback(val activity: BaseSignInActivity)
