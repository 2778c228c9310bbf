/*
 * Holds the login flag and email in static fields shared by the whole process; by default the user
 * is logged out and there is no email.
 */
package com.zalrolix.fplib;

/**
 * Provide simple account data for FPLib.
 */
public class FPAccount {
    public static boolean loggedIn = false;
    public static String email;

    public static boolean hasLogin() {
        return loggedIn;
    }

    public static void setHasLogin(boolean hasLogin) {
       loggedIn = hasLogin;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String emailValue) {
        email = emailValue;
    }
}
