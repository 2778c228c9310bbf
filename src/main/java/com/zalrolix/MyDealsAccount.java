/*
 * Plain holder for a My Deals account, with public, unvalidated fields.
 */
package com.zalrolix;

public class MyDealsAccount {

    public String accountId;
    public String email;
    public String firstName;
    public String token;
    public boolean active;
}
