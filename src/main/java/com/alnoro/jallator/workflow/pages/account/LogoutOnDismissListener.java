/*
 * Signs the user out of Facebook when the dialog it is attached to is dismissed, and ignores any
 * exception the logout throws so that dismissal itself never fails.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.content.DialogInterface;

import com.facebook.login.LoginManager;
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository;


/* Logs out of Facebook when the dialog is dismissed. */
public final class LogoutOnDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        FacebookRepository.Companion.getInstance().getClass();
        try {
            LoginManager.Companion.getInstance().logOut();
        } catch (Exception unused) {
        }
    }
}
