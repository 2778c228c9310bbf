// Stand-in for Play AI delivery (a Play Store service, not served here): the states of several AI packs,
// as AiPackConverters (in the sources) builds them.
package com.google.android.play.core.aipacks;

import java.util.Map;

final class AiPackStatesImpl extends AiPackStates {
    private final long totalBytes;
    private final Map<String, AiPackState> packStates;

    AiPackStatesImpl(long totalBytes, Map<String, AiPackState> packStates) {
        this.totalBytes = totalBytes;
        this.packStates = packStates;
    }

    @Override
    public long totalBytes() {
        return totalBytes;
    }

    @Override
    public Map<String, AiPackState> packStates() {
        return packStates;
    }
}
