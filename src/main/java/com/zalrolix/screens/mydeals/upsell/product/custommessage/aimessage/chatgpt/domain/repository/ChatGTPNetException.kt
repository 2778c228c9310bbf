/*
 * Error thrown when a message reply does not report success.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository

class ChatGTPNetException(s: String) : RuntimeException(s)
