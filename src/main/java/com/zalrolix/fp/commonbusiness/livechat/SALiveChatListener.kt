/*
 * Declares an empty interface with no members to implement.
 */
package com.zalrolix.fp.commonbusiness.livechat

public interface SALiveChatListener
