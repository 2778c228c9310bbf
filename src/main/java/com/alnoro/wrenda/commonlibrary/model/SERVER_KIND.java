/*
 * Names the server environments and maps an environment string or a server host name onto them.
 */
package com.alnoro.wrenda.commonlibrary.model;

public enum SERVER_KIND {
    STAGE,
    PRE,
    LIVE,
    CUSTOM;

    /**
     * Only an exact "LIVE" gives LIVE. Every other value, null included, gives CUSTOM.
     */
    public static SERVER_KIND getServerKind(String appEnv) {
        if ("LIVE".equals(appEnv)) {
            return LIVE;
        }
        if ("CUSTOM".equals(appEnv)) {
            return CUSTOM;
        }
        return CUSTOM;
    }

    public static boolean isPre(String serverName) {
        return serverName != null && serverName.contains("pre");
    }

    public static boolean isStage(String serverName) {
        // Since isSAALStage returns false, the result depends only on the ".yastage" substring.
        return (serverName != null && serverName.contains(".yastage")) || isSAALStage();
    }

    public static boolean isSAALStage() {
        return false;
    }
}
