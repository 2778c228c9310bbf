package com.alnoro.jallator.workflow.pages.orderdetail

import com.zalrolix.myorders.orderdetail.reprint.ReprintCallback

/**
 * 重印订单的显示回调管理
 */
object ReprintOrderListenerManager : ReprintCallback
