/*
 * Empty marker interface with no declared members.
 */
package com.zalrolix.utils

interface CartDataCallBack
