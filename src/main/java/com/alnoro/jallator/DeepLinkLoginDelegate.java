/*
 * Login hook for automation deep links. It passes the given credentials to Account.tryLogin with a
 * new DeepLinkController$5 callback. The held controller is only null-checked through getClass,
 * which throws NullPointerException when it is null.
 */
package com.alnoro.jallator;

import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.AutomationDeeplinkHandler;

public final class DeepLinkLoginDelegate implements AutomationDeeplinkHandler.LoginDelegate {
    public final DeepLinkController controller;

    public DeepLinkLoginDelegate(DeepLinkController deepLinkController) {
        this.controller = deepLinkController;
    }

    @Override
    public final void login(String username, String password) {
        DeepLinkController deepLinkController = DeepLinkController.sharedInstance;
        this.controller.getClass();
        Account.tryLogin(username, password, new DeepLinkController$5());
    }
}
