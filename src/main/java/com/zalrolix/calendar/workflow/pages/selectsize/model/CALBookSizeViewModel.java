/*
 * Holds size-selection data in a ViewModel. loadBookSizes asks the data source for sizes and sends
 * the outcome to one of two LiveData streams: sizeInfo on success, errorMessage on failure. The
 * nested factory builds the ViewModel with a given data source, because the class has no
 * no-argument constructor.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zalrolix.calendar.workflow.pages.selectsize.model.source.CALBookSizeCallBack;
import com.zalrolix.calendar.workflow.pages.selectsize.model.source.CALDataSource;

public class CALBookSizeViewModel extends ViewModel {
    public final CALDataSource dataSource;

    public final MediatorLiveData<CALSelectSizeInfo> sizeInfo = new MediatorLiveData<>();
    public final MediatorLiveData<String> errorMessage = new MediatorLiveData<>();

    public CALBookSizeViewModel(final CALDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Each call starts a new request, and a later result replaces the stored value. The callbacks
     * use setValue, which LiveData allows only on the main thread, so the data source must deliver
     * results there.
     */
    public final void loadBookSizes() {
        dataSource.requestBookSizes(new CALBookSizeCallBack() {
            @Override
            public void onSuccess(@NonNull final CALSelectSizeInfo sizeInfo) {
                 CALBookSizeViewModel.this.sizeInfo.setValue(sizeInfo);
            }

            @Override
            public void onFail(final String message) {
                CALBookSizeViewModel.this.errorMessage.setValue(message);
            }
        });
    }

    public static class MyViewModelFactory implements ViewModelProvider.Factory {
        public final CALDataSource dataSource;

        public MyViewModelFactory(final CALDataSource dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        public final <T extends ViewModel> T create(final @NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new CALBookSizeViewModel(dataSource);
        }
    }
}
