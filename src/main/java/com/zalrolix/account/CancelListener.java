/*
 * On dialog cancel, fetches the Facebook repository instance, then logs the user out of the
 * Facebook SDK session; an exception from logout is caught so it does not escape the cancel
 * callback.
 */
package com.zalrolix.account;

import android.content.DialogInterface;

import com.facebook.login.LoginManager;
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository;


public final class CancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        FacebookRepository.Companion.getInstance();
        try {
            LoginManager.Companion.getInstance().logOut();
        } catch (Exception e) {
            // logout failures are ignored
        }
    }
}
