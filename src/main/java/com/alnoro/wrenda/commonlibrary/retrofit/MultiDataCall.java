/*
 * Builds and sends one app.launch request that asks the server to refresh a chosen set of data
 * keys. getDataFromService turns the key list into a JSON object, tags the call with a fresh
 * request id, and subscribes the caller's ApiCallback, choosing the scheduling path by whether
 * "preferences" is requested. The returned LiveData is the single static instance shared by all
 * calls.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiDataCall {
    public static final List defaultDataKeys = new ArrayList<String>() {
        {
            add("preferences");
        }
    };
    public static final MutableLiveData resultLiveData = new MutableLiveData();

    static {
        new ArrayList<String>() {
            {
                add("customer");
            }
        };
        new ArrayList<String>() {
            {
                add("customer");
                add("preferences");
            }
        };
    }

    public static LiveData<List<String>> getDataFromService(List<String> dataList, ApiCallback<JSONObject> callback) {
        FPApiStores apiService = ApiClient.getService(FPApiStores.class);
        JSONObject appClientParams = new JSONObject();
        // Each call gets a new upper-cased random UUID, sent as the only key of the client_params
        // JSON.
        String request_id = UUID.randomUUID().toString().toUpperCase();
        try {
            appClientParams.put("request_id", request_id);
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        String appClientParamsString = appClientParams.toString();
        // Left null, so Retrofit omits the experiment_names field from the form body.
        String experimentNames = null;
        JSONObject multipleData = new JSONObject();
        // For ["customer","preferences"] this builds
        // {"customer":{"refresh":true},"preferences":{"refresh":true}}. A null or empty list sends
        // "{}", and a repeated key just overwrites its own entry.
        if (dataList != null && !dataList.isEmpty()) {
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                JSONObject itemObj = new JSONObject();
                try {
                    itemObj.put("refresh", true);
                    multipleData.put((String) it.next(), itemObj);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
        String multipleDataString = multipleData.toString();
        Observable<JSONObject> request = apiService.getMultiData(appClientParamsString, experimentNames, multipleDataString);
        // When "preferences" is requested, the stream is subscribed and observed on the IO
        // scheduler here, so the callback runs off the main thread; any other list is handed to
        // ApiClient.request.
        if (dataList != null && dataList.contains("preferences")) {
            request.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(callback);
        } else {
            ApiClient.request(request, callback);
        }
        return resultLiveData;
    }
}
