package com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.mode.CALPage;

import java.lang.reflect.InvocationTargetException;

public class CALEditCaptionViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * Only requests for CALEditCaptionViewModel or a supertype of it go through the reflective
     * path.
     */
    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(CALEditCaptionViewModel.class)) {
            try {
                // Looks up a constructor taking Application and CALPage and passes null for both.
                return modelClass.getConstructor(Application.class, CALPage.class).newInstance(null, null);
            } catch (IllegalAccessException e) {
                LoggerUtil.logException("exception:", e);
            } catch (InstantiationException e) {
                LoggerUtil.logException("exception:", e);
            } catch (InvocationTargetException e) {
                LoggerUtil.logException("exception:", e);
            } catch (NoSuchMethodException e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        // Also reached when reflection fails, after the exception is logged, so the default
        // factory gets the last try.
        return super.create(modelClass);
    }
}
