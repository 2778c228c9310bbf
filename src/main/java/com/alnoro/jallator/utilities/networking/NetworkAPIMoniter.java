/*
 * Collects timing records for API requests in three JSON arrays: begin, end, and complete (begin
 * plus end). requestStatuses tracks whether each request id has finished. Its key is method + "_"
 * + requestId, set to FALSE by logBegin and to true by logEnd or logComplete. MultiAPIRepository
 * reads that key to decide whether a request timed out. flush sends all three arrays once through
 * reportApiAnalysis and sets them to null, after which every log call does nothing.
 */
package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records the begin, end and complete times of API requests and reports
 * the collected records to the server once.
 */

public class NetworkAPIMoniter {
    public JSONArray completeLog = new JSONArray();
    public JSONArray beginLog = new JSONArray();
    public JSONArray endLog = new JSONArray();
    /**
     * Raw ConcurrentHashMap with String keys and Boolean values. Entries are never removed here.
     */
    public final ConcurrentHashMap requestStatuses;

    /**
     * The instance is created on the first getInstance call, and JVM class initialisation makes
     * that creation happen once.
     */
    public static class SingletonLoader {
        public static final NetworkAPIMoniter instance = new NetworkAPIMoniter();
    }

    public NetworkAPIMoniter() {
        requestStatuses = new ConcurrentHashMap<String, Boolean>();
    }

    public static NetworkAPIMoniter getInstance() {
        return SingletonLoader.instance;
    }

    /**
     * Times are stored as seconds "." milliseconds, so 12345 ms becomes "12.345".
     */
    public final void logBegin(long beginTime, String method, String requestId) {
        if (beginLog != null) {
            try {
                JSONObject store = new JSONObject();
                store.put("method", method);
                Locale locale = Locale.US;
                store.put("begin", (beginTime / 1000) + "." + (beginTime % 1000));
                // Only records with a request id get a status entry, so requests without one
                // cannot be checked for timeout.
                if (!TextUtils.isEmpty(requestId)) {
                    store.put("request_id", requestId);
                    requestStatuses.put(method + "_" + requestId, Boolean.FALSE);
                }

                if (beginLog != null) {
                    beginLog.put(store);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
        }
    }
    /**
     * Marks the request finished, so the timeout check sees true and logs nothing.
     */
    public final void logEnd(long endTime,String method,String status,String requestId){
        if (endLog!=null){
            try {
                JSONObject store = new JSONObject();
                store.put("method", method);
                store.put("status", status);
                store.put("end", new StringBuilder((endTime / 1000) + "").append(".").append((endTime % 1000) + "").toString());
                if (!TextUtils.isEmpty(requestId)) {
                    store.put("request_id", requestId);
                    requestStatuses.put(method + "_" + requestId, true);
                }
                if (endLog != null)
                    endLog.put(store);
            } catch (Exception e) {
               LoggerUtil.logException("exception",e);
            }
        }
    }
    /**
     * Stores begin and end together. The timeout path calls it with status "timeout".
     */
    public final void logComplete(long beginTime,String method,String status,long endTime,String requestId){
        if (completeLog!=null){
            try {
                JSONObject store = new JSONObject();
                store.put("method", method);
                store.put("status", status);
                store.put("begin", new StringBuilder((beginTime / 1000) + "").append(".").append((beginTime % 1000) + "").toString());
                store.put("end", new StringBuilder((endTime / 1000) + "").append(".").append((endTime % 1000) + "").toString());
                if (!TextUtils.isEmpty(requestId)) {
                    store.put("request_id", requestId);
                    requestStatuses.put(method + "_" + requestId, true);
                }
                if (completeLog != null)
                    completeLog.put(store);
            } catch (Exception e) {
                LoggerUtil.logException("exception",e);
            }
        }
    }

    public final void flush(){
        if (completeLog!=null){
            try {
                // toString(4) sends each array as JSON indented by four spaces.
                JallaTorAPI.getsInstance().reportApiAnalysis(completeLog.toString(4), beginLog.toString(4), endLog.toString(4), new JallaTorAPI.APICallBack() {
                    @Override
                    public void handleSuccess(JSONObject jsonResult) {
                        Log.d("APIAnalysisData", jsonResult == null ? "" : jsonResult.toString());
                    }

                    @Override
                    public void handleError(JSONObject err) {
                        Log.d("APIAnalysisData", err == null ? "" : err.toString());
                    }
                });
            } catch (Exception e) {
                // reporting is best effort; the logs are dropped either way
            }
            // The arrays are cleared whether or not the report succeeded, so later log calls are
            // dropped and a second flush sends nothing.
            completeLog=null;
            beginLog=null;
            endLog=null;
        }
    }
}
