package com.alnoro.wrenda.commonlibrary.view;

import android.content.DialogInterface;
import android.widget.TextView;

import com.zalrolix.utils.DeviceMarketNameUtil;

/**
 * The debug menu's device picker: the chosen market name is shown in the device row and stored as
 * this device's market name.
 */
final class SecretLabPopupWindow$1 implements DialogInterface.OnClickListener {
    final TextView deviceView;
    final String[] deviceNames;

    SecretLabPopupWindow$1(TextView deviceView, String[] deviceNames) {
        this.deviceView = deviceView;
        this.deviceNames = deviceNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = deviceNames[which];
        deviceView.setText(name);
        DeviceMarketNameUtil.Companion.writeMarketName(name);
    }
}
