// Stand-in for Play AI delivery (a Play Store service, not served here): an AI pack's location, as
// AiPackConverters (in the sources) builds it.
package com.google.android.play.core.aipacks;

final class AiPackLocationImpl extends AiPackLocation {
    private final int packStorageMethod;
    private final String path;
    private final String assetsPath;

    AiPackLocationImpl(int packStorageMethod, String path, String assetsPath) {
        this.packStorageMethod = packStorageMethod;
        this.path = path;
        this.assetsPath = assetsPath;
    }

    @Override
    public String path() {
        return path;
    }

    @Override
    public String assetsPath() {
        return assetsPath;
    }

    @Override
    public int packStorageMethod() {
        return packStorageMethod;
    }
}
