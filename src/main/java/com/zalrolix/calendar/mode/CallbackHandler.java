/*
 * Serves two roles: an RxJava flatMap step for layout-template update responses, and a subscriber
 * for photo-book guid responses. The role decides what target must be: apply casts it to
 * CALLayoutTemplateManager and accept casts it to CALPhotoBook. So each instance suits only the
 * role matching its target.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;

import org.json.JSONObject;

public final class CallbackHandler implements Function, Consumer {
    /**
     * Held untyped so one class can serve both roles; a target of the wrong type fails with a
     * ClassCastException on the first call.
     */
    public final Object target;

    public CallbackHandler(Object target) {
        this.target = target;
    }

    // Handles the template update response and notifies the registered callbacks
    @Override
    public final Object apply(Object value) {
        JSONObject response = (JSONObject) value;
        CALLayoutTemplateManager templateManager = (CALLayoutTemplateManager) this.target;
        Log.d("test update template", "flatMap  thread = " + Thread.currentThread().toString());
        // A null response, or a result flag that is missing or false, takes the failure path,
        // because false is passed as the default to optBoolean.
        if (response != null && JSONUtil.optBoolean(response, "result", false)) {
            templateManager.setUpdateResult(Boolean.TRUE);
            ArrayList callbacks = templateManager.getCallbacks();
            if (callbacks != null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    ((CALLayoutTemplateManager.ILayoutTemplateUpdateCallback) callbacks.get(i)).onUpdateSucceeded();
                }
            }
            // Callbacks hear of success before the response is re-emitted as a one-item
            // Observable, which lets the flatMap chain continue downstream.
            return Observable.just(response);
        }
        templateManager.setUpdateResult(Boolean.FALSE);
        templateManager.setUpdateSucceeded(Boolean.FALSE);
        // On failure both flags are set to FALSE and updating is cleared before any callback runs,
        // so callbacks see the final state.
        templateManager.updating = false;
        ArrayList callbacks = templateManager.getCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                ((CALLayoutTemplateManager.ILayoutTemplateUpdateCallback) callbacks.get(i)).onUpdateFailed();
            }
        }
        // An empty Observable ends this branch without passing anything downstream.
        return Observable.empty();
    }

    // Stores the guid returned by the server on the photo book
    @Override
    public final void accept(Object value) {
        JSONObject response = (JSONObject) value;
        CALPhotoBook photoBook = (CALPhotoBook) this.target;
        // The fetching flag is cleared first, for every response including null and failed ones,
        // before any outcome is inspected.
        photoBook.isFetchingGuid.set(false);
        if (response != null) {
            if (response.optBoolean("result", false)) {
                photoBook.guid = response.optString("guid");
                photoBook.hasGuid = true;
                return;
            }
            // On a false result the guid fields keep their old values and only the server message
            // is logged; a null response does nothing beyond clearing the flag.
            Log.w("CALPhotoBook", response.optString("message"));
        }
    }
}
