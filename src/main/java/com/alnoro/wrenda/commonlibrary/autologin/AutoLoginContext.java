package com.alnoro.wrenda.commonlibrary.autologin;

/**
 * Autologin context
 */
public class AutoLoginContext {
}
