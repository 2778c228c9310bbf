package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alnoro.jallator.imagelib.FPAppGlideModule;
import com.zalrolix.fplib.workflow.selectphoto.imagelib.FPLibraryGlideModule;
import com.zalrolix.gallerylib.glide.GalleryGlideModule;

/**
 * What Glide's annotation processor writes for the app's @GlideModule classes, which the build here doesn't run (one of
 * them is Kotlin): Glide looks this class up by name as it starts, applies the app module's options and registers the
 * library modules' loaders (in the processor's order, by class name) before the app module's.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final FPAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new FPAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        new FPLibraryGlideModule().registerComponents(context, glide, registry);
        new GalleryGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }
}
