/*
 * Deferred action bound to a paging gallery fragment. Action 0 returns Unit, and any other action
 * returns the page name stored in the fragment's arguments.
 */
package com.zalrolix.gallerylib.fragment;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FragmentLookupAction implements Function0 {
    public final int action;

    public final BaseGalleryContentPagingFragment fragment;

    public FragmentLookupAction(int action,
                                BaseGalleryContentPagingFragment fragment) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        BaseGalleryContentPagingFragment fragment = this.fragment;
        switch (this.action) {
            case 0:
                // This only dereferences the fragment, so a null fragment throws
                // NullPointerException; nothing else happens before Unit is returned.
                fragment.getClass();
                return Unit.INSTANCE;
            default:
                // Falls back to an empty string when the fragment has no arguments or no
                // param_page_name entry, so this branch never returns null.
                Bundle arguments = fragment.getArguments();
                if (arguments != null) {
                    String pageName = arguments.getString("param_page_name");
                    if (pageName != null) {
                        return pageName;
                    }
                }
                return "";
        }
    }
}
