/*
 * Answers two broadcast actions about the files/blanket folder in the app's files directory: one
 * deletes the files in it, the other sends back content URIs for them. The reply goes to the
 * package from getGiftPackageName, which is granted read and write access to each URI. Only
 * receivers that hold the named permission get it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class BlanketCacheBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without an action throws here; any other action matches no case and does
        // nothing.
        switch (Objects.requireNonNull(intent.getAction())) {
            case "android.intent.action.deleteBlanketCache" -> {
                try {
                    var folder = new File(context.getFilesDir() + "/blanket");
                    // Only the folder's direct entries are deleted; a non-empty subfolder stays,
                    // because File.delete does not remove one.
                    if (folder.exists() && folder.isDirectory()) {
                        var list = folder.listFiles();
                        if (list != null) {
                            for (File file : list) {
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are logged and not rethrown, so onReceive returns normally.
                    LoggerUtil.logException("exception:", e);
                }
            }
            case "android.intent.action.requestBlanketCache" -> {
                var broadcastIntent = new Intent();
                broadcastIntent.setAction("android.intent.action.responseBlanketCache");
                // Setting the package limits the reply to that one app.
                broadcastIntent.setPackage(PackageUtil.getGiftPackageName());

                var folder = new File(context.getFilesDir().getAbsolutePath() + "/blanket");
                if (folder.exists() && folder.isDirectory()) {
                    var allFiles = folder.listFiles();
                    if (allFiles != null && allFiles.length > 0) {
                        var tmpArrayList = new ArrayList<Uri>();
                        for (File singleFile : allFiles) {
                            // Each file gets a FileProvider content URI under an authority built
                            // from getFPPackageName, and the target package is granted access to
                            // each URI.
                            Uri tmpUri = FileProvider.getUriForFile(context, PackageUtil.getFPPackageName() + ".jallaTorProvider", singleFile);
                            context.grantUriPermission(PackageUtil.getGiftPackageName(), tmpUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            tmpArrayList.add(tmpUri);
                        }
                        // The "uris" extra is added only when the folder has at least one file;
                        // otherwise the reply carries no list.
                        broadcastIntent.putParcelableArrayListExtra("uris", tmpArrayList);
                    }
                }
                broadcastIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                context.sendBroadcast(broadcastIntent, "com.zalrolix.permission.READ_CUSTOMER_INFO");

            }
        }
    }
}
