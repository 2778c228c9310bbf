/*
 * Declares FPAManagerInitUser as an IUCDUser implementation with no body of its own.
 */
package com.zalrolix.fpa.manager

import com.zalrolix.ucd.utils.IUCDUser

class FPAManagerInitUser : IUCDUser
