/*
 * Resolves a string resource from the last known activity, or from the FPLib instance's context
 * when there is no such activity.
 */
package com.zalrolix.fplib;

import androidx.annotation.StringRes;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;

public class FPLocalize {
    public static String getString(@StringRes int res) {
        String value;
        if (BaseActivity.getLastPossibleActivity() != null){
            value = BaseActivity.getLastPossibleActivity().getString(res);
        }else{
            value = FPLib.getInstance().getContext().getString(res);
        }

        return value;
    }
}
