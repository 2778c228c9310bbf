/*
 * Runs when the server template becomes ready and applies a pending candidates status. Given true
 * and a non-null CALCandidatesHelper.lastStatusJson, it stores that JSON in preferences and passes
 * it to updateCandidates. It then removes the same key from CALPersistData. False, or a null
 * pending status, does nothing.
 */
package com.zalrolix.calendar.helper;

import com.alnoro.wrenda.commonlibrary.sharedpreference.NormalPreferenceFactory;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.tools.CALPersistData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ServerTemplateReadyListener implements Function1 {
    @Override
    public final Object invoke(Object serverTemplateReady) {
        // The argument is unboxed as Boolean, so passing null throws NullPointerException.
        if ((Boolean) serverTemplateReady) {
            String statusJson = CALCandidatesHelper.lastStatusJson;
            if (statusJson != null) {
                Log.i("CALCandidatesHelper", " serverTemplateReady update candidatesStatusJson");
                NormalPreferenceFactory.Companion.getPreference("sp_zalrolix_from_factory_cal_candidates")
                        .putString("last_calendar_candidates_status_json", statusJson);
                CALCandidatesHelper.INSTANCE.updateCandidates(statusJson);
                // The copy in CALPersistData is removed only after the preference write and the
                // candidate update have been issued.
                CALPersistData.instance().remove("last_calendar_candidates_status_json");
            }
        }
        return Unit.INSTANCE;
    }
}
