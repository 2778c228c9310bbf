/*
 * Stores developer-mode server options and resolves API base URLs from them. Options are lists of
 * groups, each tagged with a GROUP_TYPE and holding checkable items; the whole list is serialized
 * to a hidden per-app cache directory and read back on each lookup. setServerInfo reads that file
 * to pick the app's server kind, while getUrl and getHolidayCardUrl combine the server kind, app
 * name, locale, checked items and two static URLs the host app can set. Without a saved file,
 * every lookup falls back to LIVE or to built-in default URLs.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.database.SerializablePersistence;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerDevelopMode implements Serializable {
    private static final long serialVersionUID = -4830348482610839296L;
     /**
      * The name field holds a display label that differs from the enum's built-in name() for
      * constants such as SHOW_HIDE_ACTION, whose label is "SHOW/HIDE ACTION".
      */
     public enum GROUP_TYPE {
        SERVER("SERVER"),
        UNIVERSALLY_UNIQUE_IDENTIFIER("UNIVERSALLY UNIQUE IDENTIFIER"),
        SHOW_HIDE_ACTION("SHOW/HIDE ACTION"),
        OTHER_ACTION("OTHER ACTION"),
        NONE("NONE");

        public String name;

        GROUP_TYPE(String name) {
            this.name = name;
        }
    }

    /**
     * A selectable entry: name is matched against SERVER_KIND.getServerKind and "HOLIDAYCARD
     * CUSTOM", and tag carries the URL returned when the entry is chosen.
     */
    public static class DevelopItem implements Serializable {
        public String name;
        public String tag;
        public boolean isChecked;
    }

    /**
     * Base URLs pushed in by the host app; they start empty, and an empty value means no override
     * in the UCD branches, which test TextUtils.isEmpty.
     */
    private static String ucdServerBaseUrlFromApp = "";
    private static String appServerBaseUrlFromApp = "";
    /**
     * Host segment used to build the stage and pre holiday-card domains.
     */
    private static String holidayCardServerDomain="fpholidaycard";

    /**
     * Groups default to NONE, and every lookup below scans only SERVER groups, so untyped groups
     * never affect URL selection.
     */
    public GROUP_TYPE type = GROUP_TYPE.NONE;
    public String header;
    public List<DevelopItem> items = new ArrayList<>();

    public static void setUcdServerBaseUrlFromApp(String url) {
        ucdServerBaseUrlFromApp = url;
    }

    public static String getUcdServerBaseUrlFromApp() {
        return ucdServerBaseUrlFromApp;
    }

    public static String getAppServerBaseUrlFromApp() {
        return appServerBaseUrlFromApp;
    }

    public static void setAppServerBaseUrlFromApp(String url) {
        appServerBaseUrlFromApp= url;
    }

    /**
     * Builds the cache path plus a separator and a dot-prefixed app code, so the list lives in a
     * dot-named directory unique to each app.
     */
    private static String getFilePath(){
        String cachePath = FileUtil.getCachePath(AppInfo.getApplication());
        String path = cachePath + File.separator+"."+ AppInfo.getAppName().code;
        return path;
    }

    /**
     * The whole list is written as one serialized object to serverList.txt; failures are only
     * logged, so callers cannot tell whether the save succeeded.
     */
    public static void saveServerDevelopModelInfoToFile(ArrayList<ServerDevelopMode> list){
        try {
            SerializablePersistence.saveSerializableObjectToFile(AppInfo.getApplication(), list, getFilePath()+File.separator+"serverList.txt");
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Returns null when the file is missing or unreadable, or when its content is not an ArrayList
     * whose first element is a ServerDevelopMode.
     */
    public static ArrayList<ServerDevelopMode> getServerDevelopModelInfoFromFile(){
        try{
            Object serverObj  = SerializablePersistence.readSerializableObjectFromFile(AppInfo.getApplication(), getFilePath()+File.separator+"serverList.txt");
            // An empty list makes get(0) throw IndexOutOfBoundsException, which the catch below
            // turns into null; only the first element's type is checked.
            if(serverObj!=null && (serverObj instanceof ArrayList) && ((ArrayList)serverObj).get(0) instanceof ServerDevelopMode) {
                return (ArrayList<ServerDevelopMode>)serverObj;
            }else
                return null;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }

    /*
     * SERVER_KIND(LIVE/CUSTOM) --> Check SERVER option
     */
    public static void setServerInfo(){
        // The first checked item of the first SERVER group, in list order, decides the kind
        // through SERVER_KIND.getServerKind on the item's name.
        ArrayList<ServerDevelopMode> serverDevelopModelList = getServerDevelopModelInfoFromFile();
        if(serverDevelopModelList==null) {
            AppInfo.setServerKind(SERVER_KIND.LIVE);
        }else {
            for (ServerDevelopMode serverDevelopMode : serverDevelopModelList) {
                if (serverDevelopMode.type == GROUP_TYPE.SERVER) {
                    for (DevelopItem item : serverDevelopMode.items) {
                        if (item.isChecked) {
                            AppInfo.setServerKind(SERVER_KIND.getServerKind(item.name));
                            return;
                        }
                    }
                }
            }
            // Reached when no SERVER group has a checked item, giving the same LIVE result as a
            // missing file.
            AppInfo.setServerKind(SERVER_KIND.LIVE);
        }
    }


    /**
     * Uses AppInfo.getRealAppName, while some branches of the three-argument overload test
     * AppInfo.getAppName instead.
     */
    public static String getUrl(SERVER_KIND server) {
        APP_NAME appName = AppInfo.getRealAppName();
        return getUrl(appName, server);
    }

    public static String getUrl(APP_NAME memberShipKey, SERVER_KIND server) {
        return getUrl(memberShipKey, server,null);
    }

    /**
     * Starts from a default URL that survives whenever no branch below assigns one; the LIVE chain
     * is an ordered if-else, so only the first matching app branch applies.
     */
    public static String getUrl(APP_NAME memberShipKey, SERVER_KIND server, @Nullable ApiClient.SourceType apiType) {
        String url = "https://fp.store-a.example";
        if (SERVER_KIND.LIVE == server) {
            if (memberShipKey == APP_NAME.PhotoBooks) {
                if (Localize.isUS() || Localize.isCA()) {
                    url = "https://pb.store-a.example";
                } else {
                    url = "https://pb.store-a-uk.example";
                }
            } else if (memberShipKey == APP_NAME.JallaTor) {
                // For UCD requests the app-supplied URL wins when non-empty; every other source
                // type uses the regional host.
                if(apiType==ApiClient.SourceType.UCD) {
                    if(!TextUtils.isEmpty(ucdServerBaseUrlFromApp))
                        url = ucdServerBaseUrlFromApp;
                    else
                        url = "https://fp.store-a.example";
                }else{
                    if (Localize.isUS() || Localize.isCA()) {
                        url = "https://fp.store-a.example";
                    } else {
                        url = "https://fp.store-a-uk.example";
                    }
                }
            } else if (memberShipKey == APP_NAME.EasyTitle) {
                // Unlike the other apps, only the UK gets the alternate host here; every other
                // locale, including the US and CA, gets the default one.
                if(Localize.isUK()){
                    url = "https://api-eu.store-b.example";
                }else {
                    url = "https://api.store-b.example";
                }
            } else if (memberShipKey == APP_NAME.PhotoTitles) {
                if (Localize.isUS() || Localize.isCA()) {
                    url = "https://pt.store-a.example";
                } else {
                    url = "https://pt.store-a-uk.example";
                }
            } else if (memberShipKey == APP_NAME.FPCards) {
                url = "https://fp.store-a-uk.example";
            } else if (AppInfo.getAppName() == APP_NAME.InkCards || AppInfo.getAppName() == APP_NAME.Postagram) {
                url = "https://fp.store-a.example";
            }else if(AppInfo.getAppName() == APP_NAME.Gifts){
                if(apiType==ApiClient.SourceType.UCD) {
                    if(!TextUtils.isEmpty(ucdServerBaseUrlFromApp))
                        url = ucdServerBaseUrlFromApp;
                    else
                        url = "https://fp.store-a.example";
                }else if(apiType==ApiClient.SourceType.UCD_SAMonthlyApp){
                    // Returned as is, so it is an empty string until setAppServerBaseUrlFromApp
                    // has been called.
                    url = appServerBaseUrlFromApp;
                }
                else{
                    url = "https://fp.store-a.example";
                }
            }else if(memberShipKey ==  APP_NAME.CalendarApp){
                url = "https://api.store-c.example";
            }else if(memberShipKey ==  APP_NAME.STI){
                if(apiType==ApiClient.SourceType.UCD) {
                    if(!TextUtils.isEmpty(ucdServerBaseUrlFromApp))
                        url = ucdServerBaseUrlFromApp;
                    else
                        url = "https://mapi.store-d.example/sti/";
                }else{
                    url = "https://fp.store-a.example";
                }
            }else if(AppInfo.getAppName() == APP_NAME.GA){
                if(apiType==ApiClient.SourceType.UCD) {
                    if(!TextUtils.isEmpty(ucdServerBaseUrlFromApp))
                        url = ucdServerBaseUrlFromApp;
                    else
                        url = "https://mapi.store-e.example";
                }else{
                    url = "https://fp.store-a.example";
                }
            }else if(AppInfo.getAppName() == APP_NAME.PCApp){
                if(apiType==ApiClient.SourceType.UCD){
                    if(!TextUtils.isEmpty(ucdServerBaseUrlFromApp)) {
                        url = ucdServerBaseUrlFromApp;
                    }else {
                        url = "https://app.store-f.example";
                    }
                }else {
                    url = "https://fp.store-a.example";
                }
            }else if(memberShipKey == APP_NAME.PhotoArt){
                if (Localize.isUS() || Localize.isCA()) {
                    url = "https://fpa.store-a.example";
                } else {
                    url = "https://fpa.store-a-uk.example";
                }
            }

        }else if (SERVER_KIND.CUSTOM == server) {
            if(memberShipKey==APP_NAME.STI){
                if(!TextUtils.isEmpty(ucdServerBaseUrlFromApp)) {
                    return ucdServerBaseUrlFromApp;
                }
            }else if(memberShipKey==APP_NAME.Gifts){
                if(apiType==ApiClient.SourceType.UCD) {
                    if(!TextUtils.isEmpty(ucdServerBaseUrlFromApp)) {
                        return ucdServerBaseUrlFromApp;
                    }
                }else if(apiType==ApiClient.SourceType.UCD_SAMonthlyApp){
                    // Returned even when empty, so the saved file is never consulted for this
                    // source type.
                    return appServerBaseUrlFromApp;
                }
            }

            ArrayList<ServerDevelopMode> serverDevelopModelList = getServerDevelopModelInfoFromFile();
            // No saved list means CUSTOM mode silently uses the default URL.
            if(serverDevelopModelList==null)
                return url;
            for(ServerDevelopMode serverDevelopMode : serverDevelopModelList){
                if(serverDevelopMode.type == GROUP_TYPE.SERVER){
                    for(ServerDevelopMode.DevelopItem item : serverDevelopMode.items){
                        // Checked items without a tag are skipped, so scanning continues to later
                        // items and groups.
                        if(item.isChecked && !TextUtils.isEmpty(item.tag)){
                            return item.tag;
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * The server argument is ignored; the same URL is returned for every kind.
     */
    public static String getUCDIPSUrl(SERVER_KIND server) {
        String url = "https://ips02.vendor.example";
        return url;
    }

    public static String getHolidayCardUrl(SERVER_KIND server) {
        // An item named "HOLIDAYCARD CUSTOM" (any case) with a non-empty tag in any SERVER group
        // wins outright, whether or not it is checked.
        ArrayList<ServerDevelopMode> serverDevelopModelList = getServerDevelopModelInfoFromFile();
        if(serverDevelopModelList!=null) {
            for (ServerDevelopMode serverDevelopMode : serverDevelopModelList) {
                if (serverDevelopMode.type == GROUP_TYPE.SERVER) {
                    for (ServerDevelopMode.DevelopItem item : serverDevelopMode.items) {
                        if (!TextUtils.isEmpty(item.tag)) {
                            if("HOLIDAYCARD CUSTOM".equalsIgnoreCase(item.name)) {
                                return item.tag;
                            }
                        }
                    }
                }
            }
        }
        String httpUrl = AppInfo.getServerUrl();
        if(SERVER_KIND.CUSTOM==server && SERVER_KIND.isStage(httpUrl)) {
            String url = "https://";
            if (Localize.isUS() || Localize.isCA()) {
                url += "photo-" + holidayCardServerDomain + ".stage.vendor.example";
            } else {
                url += "stiuk-" + holidayCardServerDomain + ".stage.vendor.example";
            }
            return url;
        }

        if(SERVER_KIND.CUSTOM==server && SERVER_KIND.isPre(httpUrl)) {
            String url = "https://";
            if (Localize.isUS() || Localize.isCA()) {
                url += "photo-" + holidayCardServerDomain + ".pre.vendor.example";
            } else {
                // Outside the US and CA, the pre host uses the pre-eu zone rather than pre.
                url += "stiuk-" + holidayCardServerDomain + ".pre-eu.vendor.example";
            }
            return url;
        }

        if(SERVER_KIND.LIVE==server){
            if (Localize.isUS() || Localize.isCA()) {
                return "https://api.store-a.example";
            } else {
                return "https://api.store-d-uk.example";
            }
        }

        // Reached in CUSTOM mode when the current server URL is neither stage nor pre, and for any
        // other server kind.
        return "https://api.store-a.example";

    }
}
