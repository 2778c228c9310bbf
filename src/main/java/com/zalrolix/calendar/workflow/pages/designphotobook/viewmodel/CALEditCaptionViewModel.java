/*
 * Keeps the caption editor's state in a ViewModel so that it outlives the activity's configuration
 * changes. Plain LiveData fields hold current values for observers, and SingleLiveEvent fields
 * carry the one-off signals. removeObservers detaches the observers registered against a given
 * activity.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel;

import com.jallator.shippingaddress.view.SingleLiveEvent;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds the caption editor's state as LiveData fields, plus SingleLiveEvent fields for one-off
 * signals such as save, refresh, error, finish, dismiss and caption.
 */
public class CALEditCaptionViewModel extends AndroidViewModel {
    // holds the CALPage being edited
    public final MutableLiveData pageStatus = new MutableLiveData<>();
    public final MutableLiveData<String> captionText = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    public final MutableLiveData<Integer> dataVersion = new MutableLiveData<>();
    public final MutableLiveData<Integer> editMode = new MutableLiveData<>();
    /** The edit page's root and caption area heights and the keyboard height, in pixels. */
    public final MutableLiveData<Integer> rootHeight = new MutableLiveData<>();
    public final MutableLiveData<Integer> keyboardHeight = new MutableLiveData<>();
    public final MutableLiveData<Integer> captionAreaHeight = new MutableLiveData<>();
    public final SingleLiveEvent<String> saveEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> refreshEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Object> errorEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Object> finishEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Object> dismissEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<String> captionEvent = new SingleLiveEvent<>();

    /**
     * Seeds selectedIndex and editMode with 0, so their first observers and getValue calls see 0
     * rather than null. The other fields stay unset until something writes them.
     */
    public CALEditCaptionViewModel(@NonNull Application application) {
        super(application);
        selectedIndex.setValue(0);
        editMode.setValue(0);
    }

    /**
     * Uses setValue, so it must run on the main thread, where LiveData delivers the value to
     * active observers before returning; LiveData throws if it is called from another thread.
     */
    public final void postCaption(String caption) {
        this.captionEvent.setValue(caption);
    }

    // dataVersion is intentionally not detached here
    public final void removeObservers(FragmentActivity activity) {
        // Each call drops every observer registered with that activity as lifecycle owner.
        // Observers registered with any other owner, such as a fragment, stay attached.
        this.pageStatus.removeObservers(activity);
        this.captionText.removeObservers(activity);
        this.selectedIndex.removeObservers(activity);
        this.editMode.removeObservers(activity);
        this.saveEvent.removeObservers(activity);
        this.refreshEvent.removeObservers(activity);
        this.errorEvent.removeObservers(activity);
        this.finishEvent.removeObservers(activity);
        this.dismissEvent.removeObservers(activity);
        this.captionEvent.removeObservers(activity);
    }
}
