/*
 * Fetches the Firebase messaging token asynchronously and, when it differs from the registration
 * id ServerUtilities holds, hands it to AttributionFacade and then registers it through
 * ServerUtilities. uploadPushTokenDirectly re-sends the stored id without that comparison.
 */
package com.alnoro.jallator.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alnoro.jallator.gcm.ServerUtilities;
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade;

public class PushNotificationHelper {
    public static void StartRegistryGCM(final Context context) {
		FirebaseMessaging.getInstance().getToken()
				.addOnSuccessListener(new OnSuccessListener<String>() {
					@Override
					public void onSuccess(String pushToken) {
						// Registration runs only from this success callback, once the token has
						// arrived.
						startRegistryFCM(context, pushToken);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						// token fetch failures are ignored
					}
				});
	}

	public static void startRegistryFCM(Context context, String fcmToken) {
		//update push token and check if it changed
		if(TextUtils.equals(ServerUtilities.getRegisterID(), fcmToken)){
			return;
		}

		// put the push token into AttributionFacade first
		AttributionFacade.setPushToken(fcmToken, context);
		//save gcm token
		ServerUtilities.asyncRegister(context, fcmToken, null, false);
	}

	public static void uploadPushTokenDirectly(Context context) {
		String registerID = ServerUtilities.getRegisterID();
		// Skips the upload when no id is stored or it is empty.
		if(registerID != null && !registerID.isEmpty()) {
			ServerUtilities.asyncRegister(context, registerID, null, false);
		}
	}
}
