/*
 * Stores the Adjust device identifier in the provider's adid holder when the SDK reports it, so
 * the provider can read it once this callback has run.
 */
package app.attribution;

import com.adjust.sdk.OnAdidReadListener;
import com.alnoro.wrenda.commonlibrary.tools.attribution.AdjustAttributionProvider;

public final class AdidReadListener implements OnAdidReadListener {
    public final AdjustAttributionProvider provider;

    public AdidReadListener(AdjustAttributionProvider provider) {
        this.provider = provider;
    }

    @Override // com.adjust.sdk.OnAdidReadListener
    public final void onAdidRead(String adid) {
        this.provider.adid.set(adid);
    }
}
