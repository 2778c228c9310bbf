/*
 * Names the sources a deeplink can arrive from, reported alongside resolved links.
 */
package com.alnoro.wrenda.commonlibrary.tools.deeplink;

public enum DEEPLINK_FROM {
    BRANCH,
    FACEBOOK,
    OTHERS,
    PUSH,
    APPSFLYER,
    ADJUST,
    GOOGLE
}
