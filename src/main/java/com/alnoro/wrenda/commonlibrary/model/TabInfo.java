/*
 * An immutable holder that ties a tab's tag to its class and a Bundle of arguments.
 */
package com.alnoro.wrenda.commonlibrary.model;

import android.os.Bundle;

public final class TabInfo {
        public final String tag;
        public final Class tabClass;
        public final Bundle args;

        public TabInfo(Bundle _args, String _tag, Class _tabClass) {
            tabClass = _tabClass;
            args = _args;
            tag = _tag;
        }
    }
