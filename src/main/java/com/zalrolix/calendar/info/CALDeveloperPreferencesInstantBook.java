/*
 * Supplies the preferences for the InstantBook book type by reusing CALDeveloperPreferencesCAL and
 * overriding four members. The overrides give it its own SharedPreferences file name, its own
 * specific key, a fixed-size add-copy dialog layout built from stored JSON, and dimension updates
 * tied to InstantBook. getInstance in CALDeveloperPreferences creates this class for InstantBook
 * only. All four overrides are final, so no subclass can change them.
 */
package com.zalrolix.calendar.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.designphotobook.CalAddAnotherDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CALDeveloperPreferencesInstantBook extends CALDeveloperPreferencesCAL {

    /**
     * Names a preferences file specific to this class; MODE_PRIVATE limits access to this app.
     */
    @Override
    public final SharedPreferences sharedPreferences() {
        return AppInfo.getApplication().getSharedPreferences("CAL_DeveloperPreferences_InstantBook", Context.MODE_PRIVATE);
    }

    @Override
    public final String specificKey() {
        return "instantbookSpecific";
    }
    @Override
    public final CalAddAnotherDialog.LayoutData getCalendarAddCopyPoInfo(String defaultPOInfo) {
        // addCopyPoInfo comes from the parent class. When it is null no layout exists, and callers
        // get null.
        if (addCopyPoInfo == null) {
            return null;
        }

        // Missing keys do not throw: org.json's optDouble yields NaN and optString yields an empty
        // string, so absent sizes reach the layout as NaN.
        JSONObject poInfo = addCopyPoInfo;
        ArrayList<CalAddAnotherDialog.LayoutDataItem> dataItemList = new ArrayList<>();
        // The list is handed to the constructor empty and filled below in a fixed order: picker,
        // add-more button, no-thanks button. The two buttons pass -1 where the picker passes a
        // left offset.
        CalAddAnotherDialog.LayoutData layoutData = new CalAddAnotherDialog.LayoutData(1120, 1560, poInfo.optString("url"), poInfo.optDouble("cover_width"), poInfo.optDouble("cover_height"), poInfo.optDouble("cover_top"), -1, dataItemList);
        layoutData.rawJson = poInfo;
        //get normal info, insert into dataItem.
        CalAddAnotherDialog.LayoutDataItem normalItem = new CalAddAnotherDialog.LayoutDataItem(poInfo.optDouble("picker_width"), poInfo.optDouble("picker_height"), poInfo.optDouble("picker_left"), poInfo.optDouble("picker_top"), null);
        dataItemList.add(normalItem);

        //get add_more_btn info, insert into dataItem.
        CalAddAnotherDialog.LayoutDataItem addmoreItem = new CalAddAnotherDialog.LayoutDataItem(poInfo.optDouble("add_more_btn_width"), poInfo.optDouble("add_more_btn_height"), -1, poInfo.optDouble("add_more_btn_top"), null);
        dataItemList.add(addmoreItem);

        //get no_thanks_btn info, insert into dataItem.
        CalAddAnotherDialog.LayoutDataItem nothanksItem = new CalAddAnotherDialog.LayoutDataItem(poInfo.optDouble("no_thanks_btn_width"), poInfo.optDouble("no_thanks_btn_height"), -1, poInfo.optDouble("no_thanks_btn_top"), null);
        dataItemList.add(nothanksItem);
        return layoutData;
    }

    @Override
    public final void updateDimensions(JSONObject preferences) {
        // When the preferences contain instantbookDimensions, that object updates the InstantBook
        // dimensions; optJSONObject yields null if the value is not an object. Otherwise a default
        // model is created only when no fallback exists yet, so an existing fallback is never
        // replaced.
        if (preferences.has("instantbookDimensions") ) {
            JSONObject dimensionJson = preferences.optJSONObject("instantbookDimensions");
            CALDimensionHelper.updateDimension(CALPhotoBook.CALBookType.InstantBook, dimensionJson);
        }
        else if(CALDimensionHelper.getInstance().fallbackModel == null){
            CALDimensionHelper.createDefaultDimensionModel();
        }
    }
}
