/*
 * Checks under Robolectric that the card scanner, opened with an empty intent, asks for the camera
 * permission alone and, when that is denied, finishes with a cancelled result.
 */
package com.alnoro.jallator.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alnoro.jallator.start.JobTest;
import com.google.mlkit.vision.text.CardScannerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardScannerJobTest extends JobTest {

    @Test
    public void scannerAsksForTheCameraAndClosesCancelledWhenRefused() {
        // PaymentActivity and AddPaymentDialogActivity start it for a result.
        CardScannerActivity activity = open(CardScannerActivity.class, new Intent());
        // The shadow keeps the latest permission request, whose request code is handed back below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Nothing answers the request in the test, so the denial is passed straight to the
        // activity's callback.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
