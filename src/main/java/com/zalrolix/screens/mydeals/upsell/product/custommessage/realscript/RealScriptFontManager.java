/*
 * Holds one process-wide RealScriptFontManager, created on the first getInstance call when the
 * holder class is initialised.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript;

public class RealScriptFontManager {
    public static final class MainBusSingletonHolder {
        public static final RealScriptFontManager instance = new RealScriptFontManager();
    }

    public static RealScriptFontManager getInstance() {
        return RealScriptFontManager.MainBusSingletonHolder.instance;
    }
}
