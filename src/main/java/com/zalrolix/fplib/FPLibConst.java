package com.zalrolix.fplib;

import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;

public class FPLibConst {
    /**
     * Holds the permission list, which contains only the external storage read permission.
     */
    public static final String[] permissions = new String[]{PermissionUtil.READ_EXTERNAL_STORAGE};
}
