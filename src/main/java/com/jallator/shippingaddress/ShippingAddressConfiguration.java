/*
 * Holds the user info and address workflow for the address feature. Callers read them through
 * static getters that go to the configuration stored on the ShippingAddressManager singleton. The
 * Builder picks USWorkflow for US or Canadian locales and EUWorkflow otherwise, both when it is
 * built and again in setUserInfo. Each getter catches the NullPointerException thrown when the
 * manager has no configuration and returns a fallback: null for the workflow, an empty string for
 * text, and false for the horizontal flag.
 */
package com.jallator.shippingaddress;

import com.jallator.shippingaddress.view.workflow.EUWorkflow;
import com.jallator.shippingaddress.view.workflow.USWorkflow;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.data.Localize;

public class ShippingAddressConfiguration {
    /**
     * The builder reference itself is kept, so later changes to its public fields show through the
     * static getters.
     */
    public final Builder builder;

    public ShippingAddressConfiguration(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        public Workflow workflow;
        public String firstName;
        public String lastName;
        public String email;
        public boolean horizontalSupport = false;

        public Builder() {
            ShippingAddressManager.getInstance();
            // Auto select default workflow(US or others)
            if (Localize.isUS() || Localize.isCA()) {
                workflow = new USWorkflow();
            } else {
                workflow = new EUWorkflow();
            }
        }

        /**
         * Sets the user info and picks the workflow again from the current locale, so any workflow
         * assigned to this builder before the call is replaced.
         */
        public final void setUserInfo(String firstName, String lastName, String email) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;

            ShippingAddressManager.getInstance();
            // auto select default workflow(US or others)
            if (Localize.isUS() || Localize.isCA()) {
                workflow = new USWorkflow();
            } else {
                workflow = new EUWorkflow();
            }
        }
    }

    public static Workflow getWorkflow() {
        try {
            return ShippingAddressManager.getInstance().configuration.builder.workflow;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * The empty-string fallback applies only when the configuration or builder is missing; a
     * configuration whose first name was never set returns null.
     */
    public static String getUserFirstName() {
        try {
            return ShippingAddressManager.getInstance().configuration.builder.firstName;
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static String getUserLastName() {
        try {
            return ShippingAddressManager.getInstance().configuration.builder.lastName;
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static String getUserEmail() {
        try {
            return ShippingAddressManager.getInstance().configuration.builder.email;
        } catch (NullPointerException e) {
            return "";
        }
    }

    public static boolean supportHorizontal() {
        try {
            return ShippingAddressManager.getInstance().configuration.builder.horizontalSupport;
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static void setIsNewUser(boolean isNewUser) {
        try {
            ShippingAddressManager.getInstance().configuration.builder.getClass();
        } catch (NullPointerException e) {
        }
    }
}
