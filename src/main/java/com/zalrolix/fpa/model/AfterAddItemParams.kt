package com.zalrolix.fpa.model

//补充参数
data class AfterAddItemParams @JvmOverloads constructor(
    val isSendFriend: Boolean = false,
    val skipAddress: Boolean = false,//是否跳过收货人信息
    val from: String? = null
)
