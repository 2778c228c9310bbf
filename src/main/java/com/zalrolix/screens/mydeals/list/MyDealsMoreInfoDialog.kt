/*
 * SMS overlay dialog for the My Deals list that always loads one fixed page address.
 */
package com.zalrolix.screens.mydeals.list

import com.zalrolix.smsoptin.SMSOverlayDialog

class MyDealsMoreInfoDialog(activity: MyDealsListActivity?) : SMSOverlayDialog(activity) {
    override fun getUrl(): String {
        return "https://www.company.example/in-app/de_mydeals_moreinfo.html"
    }
}
