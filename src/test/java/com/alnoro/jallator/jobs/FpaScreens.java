package com.alnoro.jallator.jobs;

import android.os.Bundle;
import android.os.Parcelable;

/** What the FPA screens' job tests share: the extras their callers put. */
final class FpaScreens {

    private FpaScreens() {
    }

    /** The extras FPABaseActivity.start puts: the page config under "bundle_params". */
    static android.content.Intent withParams(Parcelable params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_params", params);
        return new android.content.Intent().putExtras(bundle);
    }
}
