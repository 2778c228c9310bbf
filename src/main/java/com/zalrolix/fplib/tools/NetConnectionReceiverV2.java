/*
 * Connectivity callback matching cellular or Wi-Fi networks; when one is lost and no network
 * remains, it cancels the attached upload screen's tasks.
 */
package com.zalrolix.fplib.tools;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.fplib.upload.imageupload.UploadProgressActivity;

/**
 * Network callback for the uploading screen; notifies the activity when the network is lost.
 */
public class NetConnectionReceiverV2 extends ConnectivityManager.NetworkCallback {

    public final NetworkRequest networkRequest;

    public UploadProgressActivity mActivity;

    public interface NetworkStateListener {
    }

    public NetConnectionReceiverV2() {
        // Adding two transport types lets the request match a network that uses either one.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
    }

    @Override
    public final void onAvailable(Network network) {
    }

    @Override
    public final void onLost(Network network) {
        UploadProgressActivity activity = mActivity;
        // Losing Wi-Fi while cellular stays up leaves uploads running; cancelling happens only
        // when no network is available. A null mActivity makes this a no-op.
        if (activity != null && !NetworkUtil.isNetworkAvailable(activity)) {
            activity.cancelUploadingTasks();
        }
    }
}
