/*
 * Holds a single modified flag, false until set, that outlives configuration changes.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel;

import androidx.lifecycle.ViewModel;

public class CALEditStatusViewModel extends ViewModel {
    public boolean modified;
}
