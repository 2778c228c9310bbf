/*
 * On class load, adds the customer_info/# path under getFPPackageName() plus
 * ".customerInfoProvider" to uriMatcher with match code 1.
 */
package com.alnoro.jallator.secure.preferences;

import com.alnoro.wrenda.commonlibrary.contentprovider.BaseCustomerInfoProvider;

public class CustomerInfoProvider extends BaseCustomerInfoProvider {
    static {
        uriMatcher.addURI(SharedInfoProvider.getFPPackageName() + ".customerInfoProvider", "customer_info/#", 1);
    }
}
