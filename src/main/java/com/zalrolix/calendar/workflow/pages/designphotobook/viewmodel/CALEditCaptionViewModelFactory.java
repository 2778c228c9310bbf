/*
 * Supplies CALEditCaptionViewModel instances to ViewModelProvider by building them reflectively
 * with the application object from AppInfo. Every other class goes to the default path, which uses
 * a no-argument constructor.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.lang.reflect.InvocationTargetException;

public class CALEditCaptionViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // Holds for CALEditCaptionViewModel itself and for any of its supertypes, such as
        // AndroidViewModel. A supertype with no public Application constructor fails the lookup
        // below.
        if (modelClass.isAssignableFrom(CALEditCaptionViewModel.class)) {
            try {
                // Looks up the constructor taking the Application and passes the app's one.
                return modelClass.getConstructor(Application.class).newInstance(AppInfo.getApplication());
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
        // Reached for unrelated classes and after any logged reflection failure. The default path
        // needs a public no-argument constructor.
        return super.create(modelClass);
    }
}
