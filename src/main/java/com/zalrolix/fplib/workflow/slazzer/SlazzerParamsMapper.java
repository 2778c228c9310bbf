/*
 * Rx mapping step that replaces the incoming photo with the scaled local path that
 * SlazzerApiHelper.getScaledLocalPath derives from the stored params; mode 0 and every other mode
 * return the same value.
 */
package com.zalrolix.fplib.workflow.slazzer;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import io.reactivex.rxjava3.functions.Function;

public final class SlazzerParamsMapper implements Function<Photo, String> {
    public final int mode;

    public final SlazzerApiHelper.SlazzerParams params;

    public SlazzerParamsMapper(final SlazzerApiHelper.SlazzerParams params, final int mode) {
        this.mode = mode;
        this.params = params;
    }

    @Override
    public final String apply(final Photo p) {
        switch (mode) {
            case 0:
                return SlazzerApiHelper.getScaledLocalPath(params);
            default:
                return SlazzerApiHelper.getScaledLocalPath(params);
        }
    }
}
