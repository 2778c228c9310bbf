/*
 * Forwards the Graph response for a batch of instrumentation reports, together with that report
 * list, to the ANR handler when the variant is 0 and to the crash handler for any other value.
 */
package app.report;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;

import java.util.List;

public final class ReportResponseCallback implements GraphRequest.Callback {
    public final int variant;
    public final List reports;

    public ReportResponseCallback(List list, int i) {
        this.variant = i;
        this.reports = list;
    }

    @Override // com.facebook.GraphRequest.Callback
    public final void onCompleted(GraphResponse graphResponse) {
        switch (this.variant) {
            case 0:
                ANRHandler.b(this.reports, graphResponse);
                return;
            default:
                CrashHandler.Companion.a(this.reports, graphResponse);
                return;
        }
    }
}
